/*
 * Wraps an Apache HTTP entity so that writeTo routes the body through a CountingOutputStream. That
 * stream forwards each write and then tells the listener the running total of bytes written,
 * starting from zero on each writeTo call.
 */
package com.draranix.pssc.entity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressOutHttpEntity extends HttpEntityWrapper {
    private final ProgressListener listener;

    public ProgressOutHttpEntity(final HttpEntity wrapped, final ProgressListener listener) {
        super(wrapped);
        this.listener = listener;
    }

    public interface ProgressListener {
        void transferred(long num);
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        OutputStream out = outstream;
        // An already counting stream is reused as is, so bytes are not counted twice and only that
        // stream's listener is told.
        if (!(outstream instanceof CountingOutputStream))
            out = new CountingOutputStream(outstream, this.listener);
        wrappedEntity.writeTo(out);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // Reports the running total, not the chunk size: writes of 4096 and then 1000 bytes
            // report 4096, then 5096. The listener must be non-null or the first write throws.
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred += 1;
            this.listener.transferred(this.transferred);
        }
    }
}
