/*
 * Wraps a native engine handle from AIEngineProxy together with its online flag, VAD flag and
 * supported core types. Those values are fixed at construction through private setters, and only
 * the running flag can change from outside. destory hands the wrapper back to the proxy and zeroes
 * the handle on success, after which isValid reports false.
 */
package com.lanvatia.core;

import com.lanvatia.AIEngineProxy;
import com.lanvatia.cube.util.logger.LoggerHelper;

public final class Engine {

    private boolean isOnline;
    private boolean isRunning;
    private boolean isVadLoaded;
    private long pointer;
    private CoreType[] coreTypes;

    /**
     * It is for Logger info
     */
    private int medStackIndex = 2;

    public Engine(long pointer, boolean isOnline, boolean isVadLoaded, CoreType[] coreTypes) {
        setPointer(pointer);
        setOnline(isOnline);
        setVadLoaded(isVadLoaded);
        setCoreTypes(coreTypes);
    }

    /**
     * @return native engine pointer, 0 if the engine is not valid
     */
    public long getPointer() {
        return this.pointer;
    }

    private void setPointer(long pointer) {
        this.pointer = pointer;
    }

    /**
     * @return is Online
     */
    public boolean isOnline() {
        return isOnline;
    }

    private void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * A handle of 0 marks an engine that was never created or has already been destroyed.
     */
    public boolean isValid() {
        return pointer != 0;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public Engine withRunning(boolean isRunning) {
        setRunning(isRunning);
        return this;
    }

    public boolean isVadLoaded() {
        return isVadLoaded;
    }

    private void setVadLoaded(boolean isVadLoaded) {
        this.isVadLoaded = isVadLoaded;
    }

    public CoreType[] getCoreTypes() {
        return coreTypes;
    }

    private void setCoreTypes(CoreType[] coreTypes) {
        this.coreTypes = coreTypes;
    }

    /**
     * @return int CoreError value
     */
    public int destory() {
        // Each getStackTrace call captures a new trace, and the frame at medStackIndex supplies
        // the class, method, file and line that label the log entry.
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        stringBuilder.append(" " + methodName + " invokes, engine is " + this);
        LoggerHelper.info(null,stringBuilder.toString());

        // Only a return of 0 clears the pointer. Any other code leaves the handle in place, so
        // isValid stays true, and the code is returned to the caller unchanged.
        int ret = AIEngineProxy.aiengineDelete(this);
        if(ret == 0){
            this.pointer = 0;
        }
        return ret;
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    @Override
    public String toString() {
        // Prints the handle as a decimal number, which is what log lines show after "engine is".
        return String.valueOf(this.getPointer());
    }
}
