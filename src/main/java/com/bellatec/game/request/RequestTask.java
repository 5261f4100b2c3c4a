/*
 * Posts a batch of requests to the server on a background thread and reports the outcome to a
 * RequestCallback on the UI thread. postRequest adds the startup requests, then makes up to three
 * attempts to send the batch as XML, parsing a successful reply back into the same batch. It
 * records status and errorMessage in fields that deliverResult reads after the background work
 * ends. All tasks share one static connection manager and parameter set, and each attempt builds a
 * fresh client over them.
 */
package com.bellatec.game.request;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.bellatec.game.R;
import com.bellatec.game.BellaTecApplication;
import com.bellatec.game.data.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * A threaded server http request with automatic retry mechanism
 *
 */
public class RequestTask extends AsyncTask<RequestBatch, RequestBatch, RequestBatch> implements
        DialogInterface.OnCancelListener {

    private static final String TAG = "POST";

    /**
     * 1 means failure and 0 means success. It stays 1 until a parsed reply supplies the batch's
     * error flag, so a run that never gets a reply is reported as an error.
     */
    private int status = 1;
    private String errorMessage = "";
    /**
     * Static, so every task and every attempt share one connection manager and parameter set.
     */
    private static HttpParams httpParams = new BasicHttpParams();
    private static ClientConnectionManager connectionManager = new DefaultHttpClient()
            .getConnectionManager();
    private RequestCallback listener;
    /**
     * Set from the UI thread and checked between attempts and after a reply is buffered. It does
     * not interrupt a post that is already under way.
     */
    private boolean cancelled = false;
    private boolean running = false;

    @Override
    protected RequestBatch doInBackground(RequestBatch... batches) {
        return postRequest(batches);
    }

    @Override
    protected void onPostExecute(RequestBatch result) {
        deliverResult(result);
    }

    public RequestTask(RequestCallback listener) {
        this.listener = listener;
    }

    protected RequestBatch postRequest(RequestBatch... batches) {
        running = true;
        RequestBatch batch = batches[0];
        // Called once before the loop, so retries resend the same batch instead of adding the
        // startup requests again.
        batch.addStartupRequests();
        // Only exceptions lead to another attempt; any HTTP reply, successful or not, returns from
        // inside the loop.
        for (int i = 0; i < 3 && !cancelled; i++) {
            if (i > 0) {
                try {
                    // Waits 750 ms before the second attempt and 1500 ms before the third. An
                    // interrupted sleep is only logged, and the attempt still runs.
                    Thread.sleep(i * 750);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(connectionManager,
                        httpParams);

                HttpPost httpPost = new HttpPost(AppConfig.serverUrl);
                httpPost.setHeader("Connection", "Keep-Alive");
                // The XML is rebuilt from the batch on every attempt.
                ByteArrayEntity entity = new ByteArrayEntity(batch.toXml().getBytes());
                entity.setContentType("application/xml");
                httpPost.setEntity(entity);
                HttpResponse response = httpClient.execute(httpPost);
                // Read whole at once, which frees the shared connection even if the reply is not parsed.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
                // A cancel during the post returns the batch unparsed, and deliverResult then
                // skips the callback.
                if (cancelled) {
                    return batch;
                }
                StatusLine statusLine = response.getStatusLine();
                if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                    batch.parseResponse(response.getEntity().getContent());
                    // The batch's own error flag decides success, so a 200 reply can still be
                    // reported as an error with the batch's message.
                    status = batch.getErrorFlag();
                    if (status == 1) {
                        errorMessage = batch.getErrorMessage();
                    }
                    return batch;
                } else {
                    // Non-200 codes are not retried, and the code itself becomes the error text.
                    status = 1;
                    errorMessage = "Got HTTP state code: " + statusLine.getStatusCode();

                    return batch;
                }
            } catch (UnsupportedEncodingException e) {
                status = 1;
                errorMessage = e.getLocalizedMessage();
                e.printStackTrace();
                if (AppConfig.debugMode) {
                    Log.d(TAG, "UnsupportedEncodingException");
                }
            } catch (UnknownHostException e) {
                status = 1;
                e.printStackTrace();
                errorMessage = BellaTecApplication.instance.getResources().getString(
                        R.string.server_error_18);
                if (AppConfig.debugMode) {
                    Log.d(TAG, "UnknownHostException");
                }
            } catch (SSLPeerUnverifiedException e) {
                status = 1;
                e.printStackTrace();
                errorMessage = BellaTecApplication.instance.getResources().getString(
                        R.string.server_error_18);
                if (AppConfig.debugMode) {
                    Log.d(TAG, "SSLPeerUnverifiedException");
                }
            } catch (Exception e) {
                // Catches everything else, including failures inside parseResponse, and moves on
                // to the next attempt. After the third failure, the message set here is what the
                // listener receives.
                status = 1;
                e.printStackTrace();
                errorMessage = BellaTecApplication.instance.getResources().getString(
                        R.string.server_error_18);
                if (AppConfig.debugMode) {
                    Log.d(TAG, errorMessage == null ? "null" : errorMessage);
                }
            }
        }
        // Reached when every attempt failed or a cancel stopped the loop.
        return batch;
    }

    @Override
    protected void onPreExecute() {
        if (AppConfig.debugMode) {
            Log.d(TAG, "onPreExecute " + toString());
        }
    }

    protected void deliverResult(RequestBatch batch) {
        // Once cancelled, neither callback fires, but running is still cleared.
        if (!cancelled) {
            if (status == 0) {
                listener.onSuccess(batch);
            } else {
                listener.onError(batch, errorMessage);
            }
        }
        running = false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Lets a dialog's cancel stop the task the same way cancelRequest does.
        cancelled = true;
        running = false;
    }

    public void cancelRequest() {
        cancelled = true;
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

}
