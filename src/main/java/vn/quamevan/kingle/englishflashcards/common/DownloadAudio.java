package vn.quamevan.kingle.englishflashcards.common;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a word's audio in the background. Run with [fileName, link]: the link is saved as
 * FileManager.getLinkLocalFile(fileName). The bytes go to a temporary file that is renamed only
 * when the download is complete, so a failed download leaves no file behind.
 */
public class DownloadAudio extends AsyncTask<String, Void, Boolean> {
    private static final String TAG = "DownloadAudio";

    @Override
    protected Boolean doInBackground(String... params) {
        File file = new File(FileManager.getLinkLocalFile(params[0]));
        File temp = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[1]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "Download failed: " + connection.getResponseCode() + " " + params[1]);
                return false;
            }
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(temp);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.close();
            input.close();
            return temp.renameTo(file);
        } catch (Exception e) {
            Log.d(TAG, "Download failed: " + params[1], e);
            return false;
        } finally {
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
