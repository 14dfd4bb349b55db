/*
 * Performs one HTTP request to the SDK's web service on the calling thread and reports the outcome
 * to a callback in a second step. executeCall opens the connection to the base URL plus end point,
 * id and parameters, authenticates with the public and private keys, writes a JSON or multipart
 * body, and returns a CallReturn with the body text, exception, origin and status code.
 * afterExecute must then be called with that result; it logs according to the status code and
 * chooses onError or onSuccess only by whether an exception was recorded. The small factory
 * methods wrap object creation used by both steps.
 */
package com.melvarel.sdk;

import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Class that actually does the call to the web service that we want.
 * This class acts in a synchronous way, the executeCall method is to be used to do the call
 * then the afterExecute method is to be called to do the callback with the corresponding data
 */
@SuppressWarnings("WeakerAccess")
class WebServiceSyncCaller {
    /**
     * Optional; afterExecute checks it for null before use.
     */
    private final SMCallback callback;
    String endPoint;

    URL getURL(String url) throws IOException {
        return new URL(url);
    }

    BufferedOutputStream getBufferedOutputStream(OutputStream os) {
        return new BufferedOutputStream(os);
    }

    DataOutputStream getDataOutputStream(OutputStream bos) {
        return new DataOutputStream(bos);
    }

    JSONObject getJSONObject(String json) throws Exception {
        return new JSONObject(json);
    }

    WebServiceSyncCaller(String endPoint, SMCallback callback) {
        this.callback = callback;
        this.endPoint = endPoint;
    }

    /**
     * Arguments are positional, in the order genericCall passes them: method, body, origin, URL
     * parameters, then the id segment.
     */
    protected CallReturn executeCall(Object... params) {
        HttpURLConnection urlConnection = null;
        CallReturn returnValue = new CallReturn();
        String method = (String) params[0];
        String urlParams = (String) params[3];
        String id = (String) params[4];

        try {
            urlConnection = getHttpURLConnection(urlParams, id);

            // NO_WRAP keeps the encoded credentials on one line, since a line break would corrupt
            // the header.
            String credentials = Base64.encodeToString((SMManager.SECURITY_PUBLIC_KEY + ":" + SMManager.SECURITY_PRIVATE_KEY).getBytes("UTF-8"), Base64.NO_WRAP);
            // Only POST opens the output stream; GET requests carry no body.
            urlConnection.setDoOutput(method.equals("POST"));
            urlConnection.setRequestMethod(method);
            urlConnection.setRequestProperty("x-melvarel-public-key", SMManager.SECURITY_PUBLIC_KEY);
            urlConnection.setRequestProperty("x-melvarel-sdk-version", "1.5.0");
            urlConnection.setRequestProperty("Authorization", "Basic " + credentials);
            urlConnection.setUseCaches(false);

            // A String body is sent as UTF-8 JSON; an empty string, as GET calls pass, writes no
            // body but still sets the content type.
            if (params[1] instanceof String) {
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                String text = (String) params[1];
                if (!TextUtils.isEmpty(text)) {
                    byte[] content = text.getBytes("UTF-8");
                    // The length is the byte count after UTF-8 encoding, not the character count.
                    urlConnection.setFixedLengthStreamingMode(content.length);
                    OutputStream out = getBufferedOutputStream(urlConnection.getOutputStream());
                    out.write(content);
                    out.flush();
                    out.close();
                }
            } else if (params[1] instanceof byte[]) {
                // Byte bodies are streamed in chunks with the system's default chunk size; the
                // part is written between opening and closing boundary lines matching the
                // Content-Type header.
                urlConnection.setChunkedStreamingMode(0);

                urlConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=-V2ymHxYz9876-");
                urlConnection.setRequestProperty("uploaded_file", "UploadedFile" + ".jpg");

                byte[] content = (byte[]) params[1];

                if (content != null) {
                    DataOutputStream dataOut = getDataOutputStream(getBufferedOutputStream(urlConnection.getOutputStream()));

                    dataOut.writeBytes("---V2ymHxYz9876-\r\n");
                    dataOut.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";" + "filename=\"" + "UploadedFile.jpg" + "\"\r\n");
                    dataOut.writeBytes("Content-type: image/jpeg\r\n");
                    dataOut.writeBytes("\r\n");
                    dataOut.write(content, 0, content.length);
                    dataOut.writeBytes("\r\n");
                    dataOut.writeBytes("---V2ymHxYz9876---\r\n");
                    dataOut.flush();
                    dataOut.close();
                }
            }

            String line;
            // For error statuses, HttpURLConnection throws here, so the request ends in the catch
            // block with the exception recorded.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder total = new StringBuilder();
            // readLine drops line breaks, so a multi-line response is joined into one line.
            while ((line = reader.readLine()) != null) {
                total.append(line);
            }
            reader.close();

            returnValue.message = total.toString();

            return returnValue;
        } catch (Exception exception) {
            returnValue.exception = exception;
            return returnValue;
        } finally {
            // Runs on both success and failure and changes the same object that is returned, so
            // origin and status code are always filled when a connection was opened.
            returnValue.origin = (String) params[2];
            if (urlConnection != null) {
                try {
                    returnValue.responseCode = urlConnection.getResponseCode();
                } catch (IOException exception) {
                    SMLog.e("SM_SDK", "Could not retrieve response code", exception);
                }
                urlConnection.disconnect();
            }
        }
    }

    HttpURLConnection getHttpURLConnection(String urlParams, String id) throws IOException {
        // The URL is a plain concatenation, e.g. base + "/IAM" + "/<deviceId>" +
        // "/id/<messageId>".
        URL url = getURL(SMManager.WEB_SERVICE_URL + this.endPoint + id + urlParams);
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Must receive the result of executeCall; logs by status code and reports to the callback.
     */
    protected void afterExecute(CallReturn returnValue) {
        String log = "";
        String returnMessage = "";


        // Received data is logged only for statuses below 400.
        if (returnValue.message != null &&
                !returnValue.message.equals("") &&
                returnValue.responseCode < 400) {
            log += "Data received (" + returnValue.message + ")\n";
        }

        // Only 200, 201 and unlisted statuses pass the body to onSuccess; 204 and the listed error
        // statuses pass an empty string.
        switch (returnValue.responseCode) {
            case HttpURLConnection.HTTP_OK:
                returnMessage = returnValue.message;
                break;
            case HttpURLConnection.HTTP_CREATED:
                log += "Event inserted";
                returnMessage = returnValue.message;
                break;
            case HttpURLConnection.HTTP_NO_CONTENT:
                log += "No content";
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
            case HttpURLConnection.HTTP_NOT_FOUND:
                log += getDescription(returnValue.message);
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                log += "Security problem";
                break;
            case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                log += "Wrong API version";
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                if (!TextUtils.isEmpty(returnValue.message)) {
                    log += getDescription(returnValue.message);
                } else {
                    log += "Internal error";
                }
                break;
            default:
                log += returnValue.message;
                returnMessage = returnValue.message;
                break;
        }

        // The outcome depends on the recorded exception, not the status: a 404 reaches here with
        // an exception, so onError gets 404.
        if (returnValue.exception != null) {
            SMLog.e("SM_SDK", String.format(Locale.ENGLISH, "Web service call (%s) error %d: %s", returnValue.origin, returnValue.responseCode, log), returnValue.exception);
            if (callback != null) {
                callback.onError(returnValue.responseCode, returnValue.exception);
            }
        } else {
            SMLog.d("SM_SDK", String.format("%s: %s", returnValue.origin, log));
            if (callback != null) {
                callback.onSuccess(returnMessage);
            }
        }
    }

    /**
     * Returns the "description" field of a JSON body, or an empty string when the body is empty,
     * is not JSON or lacks the field.
     */
    String getDescription(String returnMessage) {
        String description = "";
        if (!TextUtils.isEmpty(returnMessage)) {
            try {

                JSONObject json = getJSONObject(returnMessage);
                if (json.has("description")) {
                    description = json.getString("description");
                }
            } catch (Exception exception) {
                SMLog.e("SM_SDK", "Error parsing JSON", exception);
            }
        }
        return description;
    }
}
