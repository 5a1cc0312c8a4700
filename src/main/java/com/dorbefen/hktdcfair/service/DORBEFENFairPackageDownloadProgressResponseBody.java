package com.dorbefen.hktdcfair.service;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a download's response body and reports the bytes read so far to a {@link ProgressListener}
 * as the body's stream is consumed.
 */
public class DORBEFENFairPackageDownloadProgressResponseBody extends ResponseBody {

    public interface ProgressListener {
        /**
         * @param bytesRead     bytes read from the body so far
         * @param contentLength the body's length, or -1 when unknown
         * @param done          true once the end of the body is reached
         */
        void update(long bytesRead, long contentLength, boolean done);
    }

    private final ResponseBody mResponseBody;
    private final ProgressListener mProgressListener;
    private BufferedSource mBufferedSource;

    public DORBEFENFairPackageDownloadProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        mResponseBody = responseBody;
        mProgressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(source(mResponseBody.source()));
        }
        return mBufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns -1 at the end of the body.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                mProgressListener.update(totalBytesRead, mResponseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
