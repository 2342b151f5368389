/*
 * Declares four document operations: creating a document, starting a conversion task, fetching a
 * document and reporting upload status. Each takes a request and a callback, and a private proxy
 * forwards them to a native object through its handle. The handle must be nonzero, and a one-shot
 * atomic flag releases the native object at most once, from an explicit destroy or from
 * finalization.
 */
package com.alibaba.dingpaas.doc;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DocManager {

    public abstract void createDoc(CreateDocReq param, CreateDocCb callback);

    public abstract void createDocConversionTask(CreateDocConversionTaskReq param, CreateDocConversionTaskCb callback);

    public abstract void getDoc(GetDocReq param, GetDocCb callback);

    public abstract void reportUploadStatus(ReportUploadStatusReq param, ReportUploadStatusCb callback);

    private static final class CppProxy extends DocManager
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * Can be called more than once; getAndSet lets only the first call reach nativeDestroy.
         */
        public void djinniPrivateDestroy()
        {
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            djinniPrivateDestroy();
            super.finalize();
        }

        /**
         * Forwards the handle, request and callback unchanged; the Java side returns nothing, so
         * the outcome reaches the caller through the callback.
         */
        @Override
        public void createDoc(CreateDocReq param, CreateDocCb callback)
        {
            createDocNative(this.nativeRef, param, callback);
        }
        private native void createDocNative(long _nativeRef, CreateDocReq param, CreateDocCb callback);

        @Override
        public void createDocConversionTask(CreateDocConversionTaskReq param, CreateDocConversionTaskCb callback)
        {
            createDocConversionTaskNative(this.nativeRef, param, callback);
        }
        private native void createDocConversionTaskNative(long _nativeRef, CreateDocConversionTaskReq param, CreateDocConversionTaskCb callback);

        @Override
        public void getDoc(GetDocReq param, GetDocCb callback)
        {
            getDocNative(this.nativeRef, param, callback);
        }
        private native void getDocNative(long _nativeRef, GetDocReq param, GetDocCb callback);

        @Override
        public void reportUploadStatus(ReportUploadStatusReq param, ReportUploadStatusCb callback)
        {
            // Same forwarding pattern as the other three operations, with no Java-side checks.
            reportUploadStatusNative(this.nativeRef, param, callback);
        }
        private native void reportUploadStatusNative(long _nativeRef, ReportUploadStatusReq param, ReportUploadStatusCb callback);
    }
}
