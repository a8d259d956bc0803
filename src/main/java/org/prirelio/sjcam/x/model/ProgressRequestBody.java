/*
 * Wraps an OkHttp request body so each chunk written to the network is counted and reported to
 * ProgressRequestListener; content type and length come from the wrapped body.
 */
package org.prirelio.sjcam.x.model;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 包装上传的请求体，写出时把已写字节数和总字节数回调给 ProgressRequestListener
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressRequestListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once before writing; if the wrapped body reports -1 (unknown), done
        // never becomes true.
        long contentLength = contentLength();
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Counts only after the downstream write returns, so a failed write is not
                // reported. Example: a 10,000-byte body in chunks of 8,192 and 1,808 reports 8192,
                // then 10000 with done true.
                super.write(source, byteCount);
                bytesWritten += byteCount;
                progressListener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        });
        requestBody.writeTo(bufferedSink);
        // Flushes the wrapper's buffer so the last bytes reach the counting sink and get reported.
        bufferedSink.flush();
    }
}
