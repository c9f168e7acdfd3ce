/*
 * Supplies the process-wide application object and a TLS socket factory whose trust comes from a
 * keystore held inside the code. attachBaseContext installs MultiDex first, and onCreate then
 * records this object as the shared instance before the app configuration is initialised.
 * createSslSocketFactory gets the keystore bytes from openKeystoreStream, loads them as a BKS
 * KeyStore, builds trust managers from it and wraps them in a TLS SSLContext. Any failure along
 * that path yields null rather than an exception.
 */
package com.torverex.ceknopol.app;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import androidx.multidex.MultiDex;

import com.torverex.ceknopol.utils.AppUtils;
import com.torverex.ceknopol.utils.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class MyApp extends TrackedApplication {
    /**
     * Shared application reference: assigned in onCreate, or created bare by getInstance if
     * something asks for it earlier.
     */
    private static MyApp instance;
    private String tag = "MyApp";
    public static synchronized MyApp getInstance() {
        // onCreate sets the running application; before that, a bare one is created lazily,
        // synchronized so concurrent first calls cannot create two.
        if (instance == null)
            instance = new MyApp();
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the base context is already attached when MultiDex
        // receives this application.
        MultiDex.install(this);
    }

    /**
     * Open the keystore embedded as a Base64 string, picking the variant for the running API level.
     *
     * @return The InputStream of the keystore.
     */
    public static InputStream openKeystoreStream() {
        byte[] keyStoreBytes = null;

        // JELLY_BEAN_MR1 is API 17, so API 16 and below take the first keystore and API 17 and
        // above take the second; both strings are decoded with default Base64 flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            keyStoreBytes = Base64.decode(
                    "AAAAAQAAABQxf/mz4k65uYaMqO5gqZJula22DQAABrkBAAEwAAABXJsupxcAAAAAAAVYLjUwOQAAA7owggO2MIICngIJAKj1xtBe2K7SMA0GCSqGSIb3DQEBBQUAMIGbMQswCQYDVQQGEwJJRDETMBEGA1UECAwKSmF3YSBCYXJhdDEPMA0GA1UEBwwGQmVrYXNpMRQwEgYDVQQKDAtPcHJleFN0dWRpbzEOMAwGA1UECwwFSVREZXYxGjAYBgNVBAMMESoub3ByZXhzdHVkaW8uY29tMSQwIgYJKoZIhvcNAQkBFhVvcHJleHN0dWRpb0BnbWFpbC5jb20wIBcNMTcwNjEyMDY1NjAwWhgPMjExNzA1MTkwNjU2MDBaMIGbMQswCQYDVQQGEwJJRDETMBEGA1UECAwKSmF3YSBCYXJhdDEPMA0GA1UEBwwGQmVrYXNpMRQwEgYDVQQKDAtPcHJleFN0dWRpbzEOMAwGA1UECwwFSVREZXYxGjAYBgNVBAMMESoub3ByZXhzdHVkaW8uY29tMSQwIgYJKoZIhvcNAQkBFhVvcHJleHN0dWRpb0BnbWFpbC5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDVskEeMrD44NTtdkdXFvuBCarn/PD0KqoB2zG0SX4E06Np5Cc96KPQ0xbTV6TEE04z2f0yOFoaGoumzw7hqOKHdRF12Q1Q2AjNM0a+BzQzbPS9xy2ucsqHfb5rKbJtIdTFTsNtED4997+Z36Lu87SIm5gpmb9OSi0y1VMBjuKkR336dm0Sa0vAKbthmOFfe/tk18TdQMFSVE+esJdOZIUNfgk9PJGPIcRbWG8lIFQG/Y3/xG71VpbDco3+C5Hfg8ufbdf3Zq6nSAJTesVUA80MY5Wl5MptZcdrk6bQ1FbtNr15Pg1uB3glX6htUE6T3tNi5+qNPkbfz4BlkCNO1Q1hAgMBAAEwDQYJKoZIhvcNAQEFBQADggEBAJpX4m8EMsJ1CpOCg9PKANG+yDdC9bbX6mSZc17tD4KYnucxchc8tX5x4YFORf3V2xnDoGWFjwBCUZcGHhd/Py2pHa0I5XDaQq5XY0KTlKmvvyFx3Hk6sPqwqqxmnsZHkLacO1jcyqDVcp4qy2DeYy3bsQDX2cSmd6kjS4884LwfwUHF/SOYoN0d7AMgqZ7iI/QZcs3dDjCTSHIobcnVU5FG7iolD7p1E5DTCmSA4CV7kAtGTD0pOLP8t5rxTytJNZxiKgy0i9CG9c/PM6OctQ+O1dSNsJziXluyfSgJdrWuBc7BrPu0BEYhAUMESwSwpW/WT0dUXeuUjx6Vt6VPtyMADKQRupQEb4ruHKvDDOYrcTbMkWg=",
                    0);
        } else {
            keyStoreBytes = Base64.decode(
                    "AAAAAgAAABRkEXE+MEYrwFY5mWXPOc0EgmqLrAAABzYBAAEwAAABWpLbte8AAAAAAAVYLjUwOQAAA7owggO2MIICngIJAJ6NLDLFm2N7MA0GCSqGSIb3DQEBBQUAMIGbMQswCQYDVQQGEwJJRDEUMBIGA1UECAwLREtJIEpha2FydGExEDAOBgNVBAcMB0pha2FydGExFjAUBgNVBAoMDUFsYmFuaSBTdHVkaW8xCzAJBgNVBAsMAklUMRUwEwYDVQQDDAwqLmV1bXJvaC5jb20xKDAmBgkqhkiG9w0BCQEWGWFsYmFuaWJhcnN0dWRpb0BnbWFpbC5jb20wIBcNMTcwMzAzMDU0NDEzWhgPMjExNzAyMDcwNTQ0MTNaMIGbMQswCQYDVQQGEwJJRDEUMBIGA1UECAwLREtJIEpha2FydGExEDAOBgNVBAcMB0pha2FydGExFjAUBgNVBAoMDUFsYmFuaSBTdHVkaW8xCzAJBgNVBAsMAklUMRUwEwYDVQQDDAwqLmV1bXJvaC5jb20xKDAmBgkqhkiG9w0BCQEWGWFsYmFuaWJhcnN0dWRpb0BnbWFpbC5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQC0oDsAs4nptrKILe4Rof+e1dQ7ECqTGRZ0YXjxy3db5NqhZ8Aw5cEIrjKFLGvqq9W8uDAUUyJvRXPKiEy2qpQJ9LjiR/qTF0BdIo/aphE+nm6lo3mM2HsYowzJcJIc5739ScKWuxpWu7h8XT3vfQgPa5/aB8Wz+h1/RZOWw37RI4sdazLHJ43kUHnIG3sqzamDDcJx0zkOnZzWItaOsZz8ZvFtYKsmheN1jS4KbnPmdIrR7FPWWk7FtUeh3hTHQERMoedqRACFtHTsHRgmatzsahCB56ZNFlakeH5SWalpcTCcaJ/lCkp8A5oCbSPRYxK4xa0cCD49Whjn+ydA7RUZAgMBAAEwDQYJKoZIhvcNAQEFBQADggEBAKRcak2aqjXRXHAXbHTnr4RFioy5F5tdQzMzHzsk6AUmoSkWjaBiytK6rB0Wa4/QWG/Adtos6mR+TrWVsUakmUTh/FTqp8dXiT4cXf4T8/sv+xIy2IuFfrEmGvz3AdPdCqqT3IUUyQqz428jssM4XCfsCJ68ba0yN3hjmejWRTyh9fL/srot1yePzT/oUNYgJId1/0iZ+cuckoUm/mfA1qdEFR8SvMtGkKfCc3PJGRpF2lwsnTWBMzOAknAa5hDm4Ed9G7lUDeWLzkQUjpvK6xIGld0mfMEkc+LMbCGJFQiHDNh7wg498vynUd8KiOFWs07b/TM6hy3BT9LR5J2OY8cAOZp2Qm8mXfnyEyl/dZChHvixeKI=",
                    0);
        }

        // The stream is backed by the decoded array in memory, so each call returns a new, fully
        // readable stream.
        return new ByteArrayInputStream(keyStoreBytes);
    }
    /**
     * Returns a pre-configured {@link javax.net.ssl.SSLSocketFactory}.
     *
     * @return An SSLSocketFactory instance or null if an error occurs.
     */
    public SSLSocketFactory createSslSocketFactory() {
        try {
            // BKS is the keystore type that Android's built-in providers load; a runtime without
            // it makes getInstance throw, and the method then returns null.
            KeyStore ks = KeyStore.getInstance("BKS");
            InputStream in = openKeystoreStream();
            // The fixed store password must match the embedded keystore; a mismatch or corrupt
            // bytes make load throw, which ends in the null return below.
            ks.load(in, "storepass1230".toCharArray());
            if (in != null) {
                in.close();
            }

            /** Initialize an SSLContext to work with trust managers built from the keystore. */
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The resulting trust managers accept only chains that lead to certificates in this
            // keystore, not the system's default set.
            tmf.init(ks);
            // Null key managers mean no client certificate is offered; null randomness lets the
            // provider choose its default source.
            sslContext.init(null, tmf.getTrustManagers(), null);

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            DebugLog.logError(tag,e.getMessage());
        }

        // Reached only after an exception, so callers must handle a null factory.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces any bare instance created earlier by getInstance, and it is set before
        // initAppConfig so getInstance returns this object during that call.
        instance = this;
        AppUtils.initAppConfig(this);
    }

}
