package com.torverex.ceknopol.links;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.torverex.ceknopol.utils.DebugLog;

public class UrlMovementMethod extends ArrowKeyMovementMethod {
	private String tag  = "CustomMovementMethod";
	/**
	 * One shared instance serves every TextView that uses this movement method.
	 */
	private static UrlMovementMethod instance = new UrlMovementMethod();
    public static MovementMethod getInstance(Context ctx) {
    	// No context is kept: links open through the touched TextView's own context.
        return instance;
    }
 
    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        // Links act only on ACTION_UP, so a press followed by a drag does not fire on the down
        // event.
        if (motionEvent.getAction()==MotionEvent.ACTION_UP){// first get coord
            int x = (int)motionEvent.getX();
            int y = (int)motionEvent.getY();
 
            // take away left/top padding of the TextView, and scroll from the TextView
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();
            x += textView.getScrollX();
            y += textView.getScrollY();
 
            // find location of the touched word
            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
 
            // find all URLSpan items from the word
            URLSpan[] urlspans = spannable.getSpans(offset, offset, URLSpan.class);
    		DebugLog.logInfo(tag,"link length: "+urlspans.length);
            if( urlspans.length == 0 ) {// no link here, allow other touch
                return super.onTouchEvent(textView, spannable, motionEvent);
            } else {// one or more link here, do actions on the last one
                	// When several spans cover the offset, the last one returned wins.
                	String url = urlspans[urlspans.length - 1].getURL();
                	
                	// web, phone and mail links are opened with an ACTION_VIEW intent
                	boolean looksLikeURL = (url.contains("https") | url.contains("tel") | url.contains("mailto") | url.contains("http") );
                	
                	// Any URL containing http, tel, mailto or www anywhere in it is opened, since
                	// this is a substring match and not a scheme check.
                	if( url.contains("https") | looksLikeURL | url.contains("www") ) {
                		
                		DebugLog.logInfo(tag,"url: "+url);
        				try {
        					textView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        				} catch (ActivityNotFoundException e) {
        					DebugLog.logError(tag,"no app opens: "+url);
        				}
                	}
                
                // The touch is consumed even when no activity is started, so text selection does
                // not see it.
                return true;// no other action to be made
            }
        }
        return super.onTouchEvent(textView, spannable, motionEvent);
    }
}
