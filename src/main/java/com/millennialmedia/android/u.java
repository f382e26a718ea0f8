/*
 * Fetches URL b in the background through ap. If there is no response, no status line, a 404 or an
 * exception, it sets flag c. Otherwise it reads the entity body into a string. On the UI thread, a
 * failure is reported to the callback held by a.b, or to a.p() when that callback is gone. Any
 * body is then passed with the URL to a.h.k.a. Before the task starts, a.n() is called when a.f is
 * null.
 */
package com.millennialmedia.android;

import android.os.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

class u extends AsyncTask<Void, Void, String> {

        private String b;
        private boolean c;
        final AdViewOverlayView a;

        public u(AdViewOverlayView overlayView, String url) {
            this.a = overlayView;
            this.b = url;
        }

        protected String a(Void... params) {
            String response = null;
            try {
                HttpResponse httpResponse = new ap().a(b);

                StatusLine statusLine = httpResponse == null ? null : httpResponse.getStatusLine();

                // Only 404 counts as a failure here. Any other status, such as 500, still has its
                // body read and delivered.
                if (httpResponse == null || statusLine == null || (statusLine.getStatusCode() == 404)) {
                    c = true;
                } else {
                    HttpEntity entity = httpResponse.getEntity();
                    if (entity != null) {
                        response = ap.a(entity.getContent());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                c = true;
            }
            return response;
        }

        protected void a(String content) {
            // The failure flag and a non-null body never occur together, because the body is
            // assigned only as the last step of the success path.
            if (c) {
                k callback = (k) a.b.get();
                if (callback != null) {
                    callback.b();
                } else {
                    a.p();
                }
            }
            if (content != null) {
                a.h.k.a(content, b);
            }
        }

        @Override
        protected String doInBackground(Void[] params) {
            return a(params);
        }

        @Override
        protected void onPostExecute(String result) {
            a(result);
        }

        @Override
        protected void onPreExecute() {
            // This runs on the UI thread before doInBackground, so a.n() finishes first.
            if (a.f == null) {
                a.n();
            }
            super.onPreExecute();
        }
    }
