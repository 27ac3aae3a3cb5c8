/*
 * Callback pair that reports whether an unzip step failed or succeeded.
 */
package com.solrodor.ilip.student.Listener;

public interface ZipProgressListener {
    //解压失败
    void ZipFail();
    //解压成功
    void ZipSuccess();
}
