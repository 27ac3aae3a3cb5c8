package VideoHandle;

/**
 * Stand-in for the EpMedia video editor library (package VideoHandle): the listener EpEditor calls back.
 */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
