/*
 * Wraps a native engine handle together with an algorithm id and name, and forwards registering
 * and removing a detection listener to native code. Both public calls first check the handle and
 * throw IllegalStateException when it is zero. The name is passed as the last native argument on
 * both calls.
 */
package com.taobao.android.libqueen;

public class Algorithm {

    public static final String TAG = "Algorithm";

    private String mName;

    private int mAlgId;

    private long mEngineHandle;

    public Algorithm(long engineHandle, String name, int algId) {
        mEngineHandle = engineHandle;
        mName = name;
        mAlgId = algId;
    }

    /**
     * A zero handle marks the wrapper unusable; no code here changes the handle after
     * construction, so validity is fixed at creation.
     */
    public boolean isValid() {
        return mEngineHandle != 0;
    }

    private void checkState() {
        if (!isValid()) {
            throw new IllegalStateException("queen Sticker is illegal state");
        }
    }

    public void registerAlgCallBack(OnAlgDetectListener listener) {
        checkState();
        nRegisterAlgCallBack(mEngineHandle, mAlgId, listener, mName);
    }

    /**
     * The int result is not returned by the public wrapper.
     */
    private native int nRegisterAlgCallBack(long renderer, int algId, OnAlgDetectListener listener, String callBack);

    public void unRegisterAlgCallBack() {
        checkState();
        nUnRegisterAlgCallBack(mEngineHandle, mAlgId, mName);
    }

    private native int nUnRegisterAlgCallBack(long renderer, int algId, String callBack);

    public interface OnAlgDetectListener {
        /**
         * 算法回调函数
         *
         * @param algId      算法id
         * @param detectData 检测数据
         */
        public int onAlgDetectFinish(int algId, Object detectData);
    }

}
