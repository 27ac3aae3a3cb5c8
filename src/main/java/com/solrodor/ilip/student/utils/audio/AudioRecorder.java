package com.solrodor.ilip.student.utils.audio;

import android.content.Context;
import android.media.MediaRecorder;

import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.HardWareUtils;

import java.io.IOException;

public class AudioRecorder {
    private MediaRecorder mRecorder = null;
    private static final double EMA_FILTER = 0.6;

    private double mEMA = 0.0;

    /**
     * Returns the output path. Returns null when the SD card is unusable or a recorder already
     * exists.
     */
    public String start(String name, Context mContext) {
        String mFileName;
        if (!HardWareUtils.IsCanUseSdCard()) {
            return null;
        }
        if (mRecorder == null) {
            mFileName = FileUtils.getBookFilePath() + "/" + name;
            try {
                mRecorder = new MediaRecorder();
                // MediaRecorder needs this order: source, output format, encoder, output file,
                // prepare, start.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                String folder = FileUtils.getBookFilePath();
                // The folder must exist before prepare() opens the output file.
                FileUtils.mkdirs(folder);
                mRecorder.setOutputFile(mFileName);
                mRecorder.prepare();
                mRecorder.start();
                // Restarts smoothing so the level from an earlier recording does not carry over.
                mEMA = 0.0;
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
        return mFileName;
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                // The field is cleared after release so the next start(name, ...) can build a new
                // recorder.
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            } catch (IllegalStateException e) {
            } catch (Exception e) {
            }
        }
    }

    public void pause() {
        if (mRecorder != null) {
            mRecorder.stop();
        }
    }

    public void start() {
        if (mRecorder != null) {
            mRecorder.start();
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
