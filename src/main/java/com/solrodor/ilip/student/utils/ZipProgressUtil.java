/*
 * Starts an UnZipMainThread for the given zip and output path, which reports through ZipListener;
 * UnZipFile returns without waiting for extraction.
 */
package com.solrodor.ilip.student.utils;

public class ZipProgressUtil {
    public static void UnZipFile(String zipFileString, String outPathString, ZipListener zipListener) {
        Thread zipThread = new UnZipMainThread(zipFileString, outPathString, zipListener);
        zipThread.start();
    }

    public interface ZipListener {
        void zipProgress(int progress);

        void zipStart();

        void zipSuccess();

        void zipFail();
    }
}
