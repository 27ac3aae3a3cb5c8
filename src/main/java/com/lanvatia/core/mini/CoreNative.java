/*
 * Creates a local engine the same way CoreClouds creates a cloud one. It reads the config text and
 * VAD flag from a CoreCreateParam, asks AIEngineProxy for an engine with the online flag false,
 * and reports through callbackIn before returning. The public three-argument load throws, so the
 * way in is CoreImpl.load with an offline parameter. A missing config yields code 961010 here,
 * where the cloud loader uses 960010.
 */
package com.lanvatia.core.mini;

import android.content.Context;
import android.util.Log;

import com.lanvatia.AIEngineProxy;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreParam;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LoggerHelper;

public final class CoreNative extends CoreImpl {

    public CoreNative() {
        this.isOnline = false;
    }

    @Override
    public void load(Context context, CoreParam coreParam, Callback callback) {
        throw new RuntimeException("Initialize a native engine in CoreService.");
    }

    protected void load(Context context, CoreParam coreParam, Callback callbackOut, Callback callbackIn) {
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        stringBuilder.append(" " + methodName + " invokes.");
        LoggerHelper.info(null, stringBuilder.toString());

        String cfgText = null;
        boolean isVadEnable = false;
        // Errors reading the parameters are logged, not rethrown. If one happens before cfgText is
        // set, the empty-config check below reports it.
        try {
            cfgText = coreParam.getCoreCreateParams();
            isVadEnable = ((CoreCreateParam) coreParam).isVadEnable();
        } catch (Exception e) {
            stringBuilder = new StringBuilder();
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            stringBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            stringBuilder.append(" load native engine json cfg text error.");
            LoggerHelper.error(e, stringBuilder.toString());
        }

        // No engine is requested for a null or empty config. The ErrorMsg from ErrorCode goes out
        // as ext[0] for CoreImpl to unpack.
        if (cfgText == null || "".equals(cfgText)) {
            stringBuilder = new StringBuilder();
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            stringBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            stringBuilder.append(" load native engine json cfg text null.");
            LoggerHelper.warn(null, stringBuilder.toString());
            callbackIn.callback(961010, ErrorCode.getErrorMsg(961010, 2));
            return;
        }

        // Uses Android's Log with TAG, which CoreImpl's constructor set to CoreNative for this
        // class.
        Log.i(TAG, "cfgText->" + cfgText);

        CoreType coreTypes[] = ((CoreCreateParam) coreParam).getSupportCoreTypes();
        // The third argument, false, selects an offline engine, and the result is sent with code 0
        // as ext[0].
        Engine engine = AIEngineProxy.aiengineNew(cfgText, context, false, isVadEnable, coreTypes);
        callbackIn.callback(0, engine);
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        // Delegates to CoreImpl.clone, which always throws.
        return super.clone();
    }
}
