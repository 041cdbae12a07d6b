package thp.minharotinalite.utils;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import thp.minharotinalite.abstracts.ARecorder;

public class Recorder extends ARecorder {

    private static final String LOG_TAG = "RecordingService";

    /**
     * Built once when the class loads, under the external storage root.
     */
    private static final String pathFolder =
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    .concat(File.separator)
                    .concat("MinhaRotinaLite")
                    .concat(File.separator)
                    .concat("Audio");

    private MediaRecorder mRecorder;
    private String mCaminhoDoAudio = "";

    public Recorder() {
        super();
    }

    @Override
    public String getPathAudio() {
        return mCaminhoDoAudio;
    }

    @Override
    public String setPathAudio(String path) {
        this.mCaminhoDoAudio = path;
        return path;
    }

    /**
     * setFileName must run before setOutputFile, because it chooses the path. The setters follow
     * the order MediaRecorder requires: source, format, output and encoder, then prepare. If
     * prepare fails, the error is logged, the recorder is released and the path is cleared, since
     * nothing will be recorded there.
     */
    @Override
    public void start() {
        setFileName();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mCaminhoDoAudio);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            mCaminhoDoAudio = "";
        }
    }

    @Override
    public void stop() {
        // MediaRecorder.stop throws if recording never started or captured nothing. Any exception
        // here is only printed, and the recorder is released either way.
        try {
            mRecorder.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mRecorder != null) {
                mRecorder.release();
            }
            mRecorder = null;
        }
    }

    /**
     * Only the stored path is cleared; the file on disk is left in place.
     */
    @Override
    public void delete() {
        setPathAudio("");
    }

    /**
     * The file name is the current time in milliseconds plus ".mp4". The loop keeps trying while a
     * file with that name exists, so two calls within one millisecond still get different names.
     * The folder is created after the name is chosen, and the result of mkdirs is not checked.
     */
    @Override
    public void setFileName() {
        do {
            mCaminhoDoAudio = pathFolder
                    .concat(File.separator)
                    .concat(String.valueOf(System.currentTimeMillis()))
                    .concat(".mp4");

        } while (new File(mCaminhoDoAudio).exists()
                && !new File(mCaminhoDoAudio).isDirectory());

        try {
            File file = new File(pathFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
