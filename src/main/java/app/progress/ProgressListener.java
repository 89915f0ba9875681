package app.progress;

/**
 * 进度监听接口
 */
public interface ProgressListener {
    /**
     * @param bytesRead     读取的字节数
     * @param contentLength 总字节数
     */
    void onProgress(String url, long bytesRead, long contentLength);
}
