package VideoHandle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the EpMedia video editor library (package VideoHandle), which cuts media with FFmpeg. Plain
 * stand-in: cutAudio copies the whole input to the output on a worker thread (no cut, the start time and
 * duration are not applied) and then calls onSuccess, or onFailure if the copy fails.
 */
public class EpEditor {

    public static void cutAudio(final String inPath, final String outPath, String startTime, float duration,
                                final OnEditorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new FileInputStream(inPath); OutputStream out = new FileOutputStream(outPath)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    listener.onFailure();
                    return;
                }
                listener.onProgress(1f);
                listener.onSuccess();
            }
        }).start();
    }
}
