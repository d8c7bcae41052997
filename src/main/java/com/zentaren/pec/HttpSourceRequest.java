package com.zentaren.pec;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/* Fetches a URL off the main thread and hands the body to the handler as msg.obj
   ("" when the request fails); the raw bytes ride along in msg.getData() as "bytes". */
public class HttpSourceRequest implements Runnable {
    Handler handler;
    String url;

    public HttpSourceRequest(Handler handler, String url) {
        this.handler = handler;
        this.url = url;
        new Thread(this).start();
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage(0, "");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            byte[] body = out.toByteArray();
            msg.obj = new String(body, "UTF-8");
            msg.getData().putByteArray("bytes", body);
        } catch (Exception e) {

        }
        handler.sendMessage(msg);
    }
}
