/*
 * Acts as a short-lived loading screen for a tapped notification. It reads the NotificationItem
 * from the intent, then after a brief delay either opens its URL in InfoActivity or fetches the
 * referenced post and opens it in PostDetailActivity. Opening a screen, a request error or a parse
 * failure finishes this activity. Network requests carry logTag as their tag so that onDestroy can
 * cancel them by that tag.
 */
package com.torverex.ceknopol.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.torverex.ceknopol.R;
import com.torverex.ceknopol.fcm.NotificationItem;
import com.torverex.ceknopol.model.ContentItem;
import com.torverex.ceknopol.utils.AppUtils;
import com.torverex.ceknopol.utils.DebugLog;
import com.torverex.ceknopol.utils.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityNotificationLoading extends AppCompatActivity {

    /**
     * Used both as the log tag and as the request tag that onDestroy cancels.
     */
    private String logTag = "ActivityNotificationLoading";

    private NotificationItem notification;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        DebugLog.logInfo(logTag, "onCreate -----");

        // Requires the launching intent to carry extras with a NotificationItem under "object"; an
        // intent without extras makes getExtras() return null and this line throw.
        notification = getIntent().getExtras().getParcelable("object");
        handler = new Handler();
        // The lookup starts 300 ms after onCreate, posted to the looper of the thread that created
        // the Handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openNotificationTarget();
            }
        }, 300);
    }

    /**
     * Parses a single post response. Only a post of type photo whose first attachment is a photo
     * or an album is turned into a ContentItem and shown.
     */
    private void handlePostJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String type = jsonObject.getString("type");
            JSONObject attachments = jsonObject.getJSONObject("attachments");
            JSONArray data = attachments.getJSONArray("data");
            // Only the first attachment decides the route. A missing key anywhere in this chain
            // throws and lands in the catch, which finishes the activity.
            String attachmentType = data.getJSONObject(0).getString("type");
            if (type.equals("photo") && ( (attachmentType.equals("photo") || attachmentType.equals("album")) ) ) {
                String message = jsonObject.optString("message");
                String createdTime = jsonObject.optString("created_time");

                ContentItem item = new ContentItem();
                item.setTitle(jsonObject.getString("id"));
                item.setImageUrl(AppUtils.convertIsoDate(createdTime));
                item.setLink(message);
                item.setEnabled(false);
                item.setSubtitle(createdTime);
                item.setSummary("https://facebook.com/" + jsonObject.getString("id"));
                // Like and comment totals come from each summary object and are stored in the
                // rating and priority fields.
                int likeCount = jsonObject.getJSONObject("likes").getJSONObject("summary").getInt("total_count");
                int commentCount = jsonObject.getJSONObject("comments").getJSONObject("summary").getInt("total_count");
                item.setRating(likeCount);
                item.setPriority(commentCount);

                ArrayList<String> imageUrls = new ArrayList<>();
                // A photo gives one image URL, and an album gives one per subattachment in order,
                // so three subattachments give a list of three.
                if (attachmentType.equals("photo")) {
                    String src = jsonObject.getJSONObject("attachments").getJSONArray("data").getJSONObject(0).getJSONObject("media").getJSONObject("image").getString("src");
                    imageUrls.add(src);
                } else if (attachmentType.equals("album")) {
                    JSONArray subAttachment = jsonObject.getJSONObject("attachments").getJSONArray("data").getJSONObject(0)
                            .getJSONObject("subattachments").getJSONArray("data");
                    for (int i = 0; i < subAttachment.length(); i++) {
                        String src = subAttachment.getJSONObject(i).getJSONObject("media").getJSONObject("image").getString("src");
                        imageUrls.add(src);
                    }
                }
                item.setTags(imageUrls);

                Intent intent = new Intent(this, PostDetailActivity.class);
                intent.putExtra("post", item);
                startActivity(intent);

                finish();
            }

        } catch (Exception ee) {
            finish();
        }
    }

    private void openNotificationTarget() {
        // A URL counts only if it has at least five characters, so a four-character value such as
        // "abcd" takes the post lookup branch instead.
        if (notification.getUrl() != null
                && !notification.getUrl().equals("")
                && notification.getUrl().length() >= 5) {
            // buka URL
            Intent intent = new Intent(this, InfoActivity.class);
            intent.putExtra("url", notification.getUrl());
            startActivity(intent);

            finish();
        } else {
            DebugLog.logInfo(logTag, "title: " + notification.getTitle());
            // String.format fills the url_post_single pattern with the post id, passing an empty
            // string as a second argument.
            String urlPostSingle = String.format(getString(R.string.url_post_single), notification.getPostId(), "");
            OkHttpUtils.getInstance().request(urlPostSingle, logTag, new OkHttpUtils.ResponseCallback() {
                @Override
                public void onError(String error) {
                    DebugLog.logError(logTag, error);

                    finish();
                }

                @Override
                public void onSuccess(String response) {
                    DebugLog.logInfo(logTag, response);

                    handlePostJson(response);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still tagged with logTag before the activity is torn down.
        OkHttpUtils.getInstance().cancelByTag(logTag);
        super.onDestroy();
    }
}
