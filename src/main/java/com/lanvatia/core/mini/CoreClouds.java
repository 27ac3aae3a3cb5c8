/*
 * Creates an online engine. It reads the JSON config text and VAD flag from a CoreCreateParam,
 * asks AIEngineProxy for an engine with the online flag set, and reports the result through the
 * inner callback. CoreImpl.load reaches the four-argument load, while the public three-argument
 * load throws. The call is synchronous, so callbackIn has fired before load returns.
 */
package com.lanvatia.core.mini;

import android.content.Context;

import com.lanvatia.AIEngineProxy;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreParam;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LoggerHelper;

public final class CoreClouds extends CoreImpl {

    public CoreClouds() {
        this.isOnline = true;
    }

    @Override
    public void load(Context context, CoreParam coreParam, Core.Callback callback) {
        throw new RuntimeException("Initialize a cloud engine in CoreService.");
    }

    protected void load(Context context, CoreParam coreParam, Core.Callback callbackOut, Callback callbackIn) {
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        stringBuilder.append(" " + methodName + " invokes.");
        LoggerHelper.info(null,stringBuilder.toString());

        String cfgText = null;
        boolean isVadEnable = false;
        // A failure while reading the parameters is logged rather than thrown. If it happens
        // before cfgText is read, cfgText stays null and the check below reports an error.
        try {
            cfgText = coreParam.getCoreCreateParams();
            isVadEnable = ((CoreCreateParam) coreParam).isVadEnable();
        } catch (Exception e) {
            stringBuilder = new StringBuilder();
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            stringBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            stringBuilder.append(" load cloud engine json cfg text error.");
            LoggerHelper.error(e,stringBuilder.toString());
        }

        // A null or empty config ends here with code 960010 and its ErrorMsg from ErrorCode, which
        // CoreImpl's inner callback reads as ext[0]. No engine is requested in this case.
        if (cfgText == null || "".equals(cfgText)) {
            stringBuilder = new StringBuilder();
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            stringBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            stringBuilder.append(" load cloud engine json cfg text null.");
            LoggerHelper.warn(null,stringBuilder.toString());
            callbackIn.callback(960010, ErrorCode.getErrorMsg(960010, 2));
            return;
        }

        CoreType coreTypes[] = ((CoreCreateParam) coreParam).getSupportCoreTypes();
        // The third argument, true, marks the engine as online. The returned Engine goes to
        // callbackIn as ext[0] with code 0.
        Engine engine = AIEngineProxy.aiengineNew(cfgText, context, true, isVadEnable, coreTypes);
        callbackIn.callback(0, engine);
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        // super.clone is CoreImpl.clone, which always throws, so this never returns a copy.
        return super.clone();
    }
}
