/*
 * Decorates another RequestBody so that, as OkHttp writes it, a listener learns the running byte
 * total. contentType and contentLength pass straight through. writeTo sends the delegate's output
 * through an Okio-buffered counting ForwardingSink, which forwards each chunk and then reports it.
 */
package cn.com.britevel.emap.sdk.sslsocketpost.request;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports how many bytes of it have been written.
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressRequestListener {
        void onRequestProgress(long byteCount, long contentLength, boolean done);
    }

    private final RequestBody delegate;
    private final ProgressRequestListener listener;

    public ProgressRequestBody(RequestBody delegate, ProgressRequestListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing. If the delegate reports -1 (length unknown), done never
        // becomes true.
        final long length = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // For a 1000-byte body written as chunks of 600 and 400, the listener sees (600,
                // 1000, false) and then (1000, 1000, true).
                listener.onRequestProgress(written, length, written == length);
            }
        });
        delegate.writeTo(counting);
        // The flush pushes the last buffered bytes through the counting sink. Without it, those
        // bytes and the final progress call could stay in the buffer.
        counting.flush();
    }
}
