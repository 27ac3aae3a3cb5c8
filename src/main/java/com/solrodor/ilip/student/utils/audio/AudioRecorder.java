package com.solrodor.ilip.student.utils.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;

import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.HardWareUtils;

import java.io.IOException;

public class AudioRecorder {
    private MediaRecorder mRecorder = null;
    private static final double EMA_FILTER = 0.6;

    private double mEMA = 0.0;

    /**
     * Returns the output path. Returns null when the SD card is unusable, a recorder already
     * exists, or the recorder cannot be set up or started; that recorder is then released so a
     * later start can try again.
     */
    public String start(String name, Context context) {
        String fileName;
        if (!HardWareUtils.IsCanUseSdCard()) {
            return null;
        }
        if (mRecorder == null) {
            fileName = FileUtils.getBookFilePath() + "/" + name;
            try {
                mRecorder = new MediaRecorder();
                // MediaRecorder needs this order: source, output format, encoder, output file,
                // prepare, start.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // The folder must exist before prepare() opens the output file.
                FileUtils.mkdirs(FileUtils.getBookFilePath());
                mRecorder.setOutputFile(fileName);
                mRecorder.prepare();
                mRecorder.start();
                // Restarts smoothing so the level from an earlier recording does not carry over.
                mEMA = 0.0;
            } catch (IllegalStateException e) {
                stop();
                return null;
            } catch (IOException e) {
                stop();
                return null;
            } catch (Exception e) {
                stop();
                return null;
            }
        } else {
            return null;
        }
        return fileName;
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (IllegalStateException e) {
            } catch (Exception e) {
            } finally {
                // Released and cleared even when stop throws (e.g. stopped right after starting,
                // or never started), so the next start(name, ...) can build a new recorder.
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    /**
     * Pauses, so start() can resume the same recording; before Android 7.0, which has no pause,
     * the recording is stopped instead.
     */
    public void pause() {
        if (mRecorder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mRecorder.pause();
            } else {
                mRecorder.stop();
            }
        }
    }

    public void start() {
        if (mRecorder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mRecorder.resume();
            } else {
                mRecorder.start();
            }
        }
    }

    public double getAmplitude() {
        if (mRecorder != null)
            return (mRecorder.getMaxAmplitude() / 2700.0);
        else
            return 0;
    }

    public double getAmplitudeEMA() {
        double amp = getAmplitude();
        // A new sample weighs 0.6. For example, previous 1.0 and sample 2.0 give 1.6.
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }

}
