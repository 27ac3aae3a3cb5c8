/*
 * Chooses between a cloud and a native engine loader and keeps the Engine that loader produces.
 * load checks coreParam.isOnline and hands the work to a lazily created CoreClouds or CoreNative
 * through their protected four-argument load. It wraps the caller's callback in an inner one that
 * stores the engine on success or unpacks the error message on failure. CoreClouds and CoreNative
 * extend this class, reuse its stack-frame logging and set isOnline in their constructors.
 */
package com.lanvatia.core.mini;

import android.content.Context;

import com.lanvatia.core.Engine;
import com.lanvatia.cube.param.CoreParam;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LoggerHelper;

public class CoreImpl implements Core {

    private static final int SUCCESS = 0;

    protected String TAG;
    /**
     * Written from the inner callbacks and marked volatile, so a read on another thread sees the
     * latest engine written.
     */
    private volatile Engine engine;

    private CoreClouds mCoreClouds;
    private CoreNative mCoreNative;

    /**
     * Boxed and assigned only by the subclass constructors, so it stays null on a plain CoreImpl.
     */
    protected Boolean isOnline;

    /**
     * Index of the stack frame whose class, file, method and line label each log message built
     * here and in the subclasses.
     */
    protected int medStackIndex = 2;

    /**
     * Created on first use and reused for later loads; getCoreNative below works the same way.
     */
    public CoreClouds getCoreClouds() {
        if (mCoreClouds == null) {
            mCoreClouds = new CoreClouds();
        }
        return mCoreClouds;
    }

    public CoreNative getCoreNative() {
        if (mCoreNative == null) {
            mCoreNative = new CoreNative();
        }
        return mCoreNative;
    }

    public CoreImpl() {
        // Takes the runtime class name, so a CoreNative instance gets the TAG CoreNative.
        TAG = this.getClass().getSimpleName();
    }


    @Override
    public void load(final Context context, final CoreParam coreParam, final Callback callback) {
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        stringBuilder.append(" " + methodName + " invokes.");
        LoggerHelper.info(null,stringBuilder.toString());

        // The online flag on the parameters picks the loader, not this object's isOnline field.
        if (coreParam.isOnline()) {
            getCoreClouds().load(context, coreParam, callback, new Callback() {
                @Override
                public void callback(int errorId, Object... ext) {
                    // On success, ext[0] is expected to be the Engine. It is stored in the field
                    // before the caller's callback runs, and the success log is written only after
                    // that callback returns.
                    if (SUCCESS == errorId) {
                        engine = (Engine) ext[0];
                        callback.callback(SUCCESS, engine);
                        StringBuilder stringBuilder = new StringBuilder();
                        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                        stringBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                        stringBuilder.append(" cloud engine load successful, engine is " + engine);
                        LoggerHelper.debug(null,stringBuilder.toString());
                    } else {
                        // A non-zero code expects ext[0] to be an ErrorCode.ErrorMsg, which the
                        // loaders' getErrorMsg calls supply; any other object here would raise
                        // ClassCastException.
                        ErrorCode.ErrorMsg errorMsg = (ErrorCode.ErrorMsg) ext[0];
                        callback.callback(errorId, errorMsg);
                        StringBuilder stringBuilder = new StringBuilder();
                        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                        stringBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                        stringBuilder.append(" cloud engine load failed");
                        LoggerHelper.error(null,stringBuilder.toString());
                    }
                }
            });
            // Because the loaders call back before returning, this "loading" entry is logged after
            // the result has already been delivered.
            StringBuilder stringBuilder1 = new StringBuilder();
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            stringBuilder1.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            stringBuilder1.append(" cloud engine loading.");
            LoggerHelper.debug(null,stringBuilder1.toString());
        } else {
            getCoreNative().load(context, coreParam, callback, new Callback() {
                @Override
                public void callback(int errorId, Object... ext) {
                    // Handles the result the same way as the cloud branch, minus the result log
                    // lines. On success it forwards errorId, which equals SUCCESS here.
                    if (SUCCESS == errorId) {
                        engine = (Engine) ext[0];
                        callback.callback(errorId, engine);
                    } else {
                        ErrorCode.ErrorMsg errorMsg = (ErrorCode.ErrorMsg) ext[0];
                        callback.callback(errorId, errorMsg);
                    }
                }
            });
            StringBuilder stringBuilder1 = new StringBuilder();
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            stringBuilder1.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            stringBuilder1.append(" native engine loading.");
            LoggerHelper.debug(null,stringBuilder1.toString());
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Always throws, and the subclass overrides reach this through super.clone.
        throw new CloneNotSupportedException();
    }
}
