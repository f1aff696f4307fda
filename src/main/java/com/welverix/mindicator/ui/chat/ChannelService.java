/*
 * Connects a web page to the app through a WebView. It enables JavaScript, exposes a listener
 * object to the page under the name 'cccc', and loads a channel page for the given pid. The page
 * calls the listener's annotated methods. onMessage turns each message into an app-internal
 * broadcast with action CHAT_BROADCAST that carries the raw message under 'chatjson'. The
 * WebViewClient overrides only log before calling the default handling.
 */
package com.welverix.mindicator.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welverix.findmebuddy.MapChat;

import java.io.IOException;
import java.net.URLEncoder;

public class ChannelService {
    public ChannelService(WebView webView, Context ctx, final String pid, final MapChat mapchat) throws IOException {


        Log.d("3333", "3333 ChannelService constructor 11");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        ChannelListener cl = new ChannelListener(mapchat);
        // Only methods marked @JavascriptInterface can be called from the page, so
        // handleChatMessage stays out of reach.
        webView.addJavascriptInterface(cl, "cccc");
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("3333", "3333 ChannelService onPageFinished called");
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("3333", "3333 ChannelService onPageStarted called");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d("3333", "3333 ChannelService onReceivedError called");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        Log.d("3333", "3333 ChannelService constructor 44");

        Log.d("3333", "3333 ChannelService constructor 55");
        // This one-argument URLEncoder.encode overload uses the platform's default charset.
        String url = "https://chatapp.example/getchannelhtmlservlet?pid="+ URLEncoder.encode(pid);
        Log.d("3333", "3333 ChannelService constructor 66 url: "+url);
        webView.loadUrl(url);

        Log.d("3333", "3333 ChannelService constructor 77");
    }

    /**
     * Inner class keeping the MapChat, which serves as the Context for sending broadcasts.
     */
    class ChannelListener {
        MapChat mapchat;
        public ChannelListener(MapChat mapchat){
            this.mapchat = mapchat;
        }
        /**
         * If building or sending the broadcast fails, the exception is logged and that message is
         * dropped.
         */
        private void handleChatMessage(Context ctx, String chat){
            try {
                Intent intent = new Intent();
                intent.putExtra("chatjson", chat);
                intent.setAction("CHAT_BROADCAST");
                // Kept inside the app: only its own receivers get the chat.
                intent.setPackage(ctx.getPackageName());
                ctx.sendBroadcast(intent);
                Log.d("yyyy", "yyyyzzzz broadcast sent");
            } catch (Exception e) {
                Log.d("3333", "3333 Exception in channelListener ", e);
            }

        }
        @JavascriptInterface
        public void onClose(){
            Log.d("3333", "3333 channel close");
        }

        @JavascriptInterface
        public void onError(Integer errorCode, String description){
            Log.d("3333", "3333 error errorCode: "+errorCode+" description:"+description);
        }

        @JavascriptInterface
        public void onMessage(String message){
            Log.d("3333", "3333 message"+message);
            // Bridge calls arrive on a WebView background thread, so the broadcast is sent from
            // that thread rather than the UI thread.
            handleChatMessage(mapchat, message);
        }

        @JavascriptInterface
        public void onOpen(){
            Log.d("3333", "3333 cahnnel open");
        }
    }
}
