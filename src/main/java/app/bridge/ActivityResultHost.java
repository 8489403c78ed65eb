/*
 * Holds the one library-file save that may run at a time: pendingResult is the reply of the save
 * in progress and pendingDownload the step that waits for the create-document picker. request
 * sends a request for a file path to the backend and hands the connection and the file's
 * FileInfo (name from the path, type and length from the headers) to a reducer; any status but
 * 200 fails. fail answers the save in progress as failed and frees the slot.
 */
package app.bridge;

import android.net.Uri;

import callback.ResultCallback;

import functions.BinaryFunction;

import ir.alvidex.learning.MainActivity;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import runtime.RegexPattern;

public final class ActivityResultHost {
    public static final RegexPattern PATH_PATTERN = new RegexPattern("/library/[A-Za-z0-9_-][A-Za-z0-9._-]{0,127}");
    public final MainActivity activity;
    public DownloadCallback pendingDownload;
    public ResultCallback pendingResult;

    public ActivityResultHost(MainActivity activity) {
        this.activity = activity;
    }

    public static Object request(String path, String token, String method, BinaryFunction reducer) throws IOException {
        HttpsURLConnection connection = RouteStore.open(path, token, method);
        try {
            int status = connection.getResponseCode();
            String type = connection.getContentType();
            long length = connection.getContentLengthLong();
            if (status != 200 || type == null || length < 0) {
                throw new IOException("HTTP " + status);
            }
            return reducer.invoke(connection, new FileInfo(Uri.parse(path).getLastPathSegment(), type, length));
        } finally {
            connection.disconnect();
        }
    }

    public void fail(Throwable failure) {
        ResultCallback result = pendingResult;
        pendingResult = null;
        pendingDownload = null;
        if (result != null) {
            result.error(failure instanceof AccessDeniedException ? "download_forbidden" : "download_failed", failure != null ? failure.getMessage() : null, null);
        }
    }
}
