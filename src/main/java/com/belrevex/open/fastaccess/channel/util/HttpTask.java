/*
 * One GET per task: doInBackground tries the URL and keeps the first HTTP 200 body, and
 * onPostExecute passes status and text to the AsyncHttpResponse. status starts at 0 and is set to
 * 1 only on success, so a failure reports 0 with the last error text.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A GET request in the background; its answer reaches the AsyncHttpResponse on the UI thread.
 */
public class HttpTask extends AsyncTask<Void, Void, String>
{
  private final AsyncHttpResponse response;
  private String url;
  private int retryTimes;
  private int status;

  public HttpTask(Activity activity, AsyncHttpResponse response)
  {
    this.response = response;
  }

  public HttpTask setUrl(String url)
  {
    this.url = url;
    return this;
  }

  /** How many more times a failed request is tried. */
  public HttpTask setRetryTimes(int retryTimes)
  {
    this.retryTimes = retryTimes;
    return this;
  }

  @Override
  protected String doInBackground(Void... voids)
  {
    String error = null;
    // i runs from 0 to retryTimes inclusive: the default 0 gives one attempt, setRetryTimes(2)
    // gives three, each failure logged.
    for (int i = 0; i <= retryTimes; i++) {
      try {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
          if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            status = 1;
            // The whole body is read as UTF-8; status is set before returning so onPostExecute
            // reports success.
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
          }
          // A non-200 answer counts as a failure and is retried like an I/O error.
          error = "HTTP " + connection.getResponseCode();
        } finally {
          // Closed whether the read succeeded or threw.
          connection.disconnect();
        }
      } catch (IOException e) {
        error = e.toString();
      }
      LogUtil.i("request failed: " + url + " " + error);
    }
    // After the last failure its error text, such as HTTP 404, becomes the message.
    return error;
  }

  @Override
  protected void onPostExecute(String result)
  {
    // Runs on the UI thread, as AsyncTask defines.
    response.getMsg(status, result);
  }
}
