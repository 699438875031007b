/*
 * Streams a response body into destFileDir/destFileName, creating the directory if it is absent.
 * It reads up to 2048 bytes at a time, and after each chunk it calls the subclass's float
 * onProgress with the total length, the bytes written so far, and whether they are equal. The
 * input stream and file are closed in finally, with close errors ignored, and the written file is
 * returned as the parsed result. This float onProgress is an overload, separate from
 * ResultCallback's long version.
 */
package cn.com.britevel.emap.sdk.sslsocketpost.callback;

import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileCallBack extends ResultCallback<File> {

    private String destFileDir;

    private String destFileName;

    /**
     * Private so that every instance has a destination directory and file name.
     */
    private FileCallBack(){

    }

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetResponse(Response response) throws IOException
    {
        return saveFile(response);
    }

    public File saveFile(Response response) throws IOException {

        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            final long total = response.body().contentLength();
            long sum = 0;

            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);

            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);

                // If every read fills the buffer, a 5000-byte body reports 2048, 4096, then 5000
                // with isDone true. An unknown length of -1 never reports done.
                onProgress((float) total, (float) sum, sum == total);
            }

            fos.flush();
            return file;

        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }

            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }

        }
    }

    public abstract void onProgress(float total, float current, boolean isDone);

}
