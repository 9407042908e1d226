package com.milavia.tv.download;

/**
 * A download run by FSDownloadImpl: its state (DownloadConstants.STATE_*), error code, progress
 * (0-100) and file, plus what the app attaches to it. A subclass does the fetching and reports
 * through the report* methods.
 */
public abstract class DownloadTask {
    private int mSId;
    private int mState = DownloadConstants.STATE_WAITING;
    private int mErrorCode;
    private int mProgress;
    private String mFilePath;
    private Object mAttachObject;
    private String mDisplayName;
    private FSDownloadImpl mOwner;

    /**
     * Begins fetching.
     */
    protected abstract void start();

    /**
     * Stops fetching and removes the file.
     */
    protected abstract void delete();

    public int getSId() {
        return mSId;
    }

    public int getState() {
        return mState;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getProgress() {
        return mProgress;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public Object getAttachObject() {
        return mAttachObject;
    }

    public void setAttachObject(Object attachObject) {
        mAttachObject = attachObject;
    }

    public void setDisplayName(String name) {
        mDisplayName = name;
    }

    void added(FSDownloadImpl owner, int sid) {
        mOwner = owner;
        mSId = sid;
    }

    void setState(int state) {
        mState = state;
        mErrorCode = 0;
    }

    protected void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    protected void reportProgress(int progress) {
        mProgress = progress;
        mOwner.onTaskChanged(this, DownloadConstants.CHANGE_PROGRESS);
    }

    protected void reportFinished() {
        mState = DownloadConstants.STATE_FINISHED;
        mProgress = 100;
        mOwner.onTaskChanged(this, DownloadConstants.CHANGE_FINISHED);
    }

    protected void reportFailed(int errorCode) {
        mState = DownloadConstants.STATE_FAILED;
        mErrorCode = errorCode;
        mOwner.onTaskChanged(this, DownloadConstants.CHANGE_PROGRESS);
    }
}
