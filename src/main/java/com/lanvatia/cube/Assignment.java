/*
 * Binds one engine task to a dedicated thread that turns queued engine JSON messages into results
 * and routes them to the launch listener (score and redo) or the synthesis listener (syn).
 * offerMessage queues while isRunning is true, and run() polls the queue and calls postJsonResult
 * for each message. An error, a vad status 2 on a score task, or an evaluate message calls
 * finish(). finish() cancels the expiry timer, stops the engine by task type and clears isRunning,
 * so later messages are posted on the caller's thread. prepare() must precede countdown(), which
 * arms a timer that also ends in finish().
 */
package com.lanvatia.cube;

import android.media.MediaPlayer;
import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.core.OnSyntheProcessListener;
import com.lanvatia.cube.output.JsonMessage;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.output.SyntheFile;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.policy.AccuracyPostProcess;
import com.lanvatia.cube.policy.ChinesePostProcess;
import com.lanvatia.cube.policy.ScorePostProcess;
import com.lanvatia.cube.util.logger.LoggerHelper;
import com.lanvatia.media.IRecorder;
import com.lanvatia.media.OnReplayListener;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A thread that delivers engine JSON messages for one task to the listener that matches its type.
 * While isRunning is true, offered messages are queued and handed out on this thread. After
 * finish() or finishReplay(), offerMessage delivers on the caller's thread instead.
 */
public final class Assignment extends Thread {
	/*being binded engine*/
	private Engine engine;
	/*being processd core parameter*/
	private CoreLaunchParam coreParam;
	/*result acceptable period*/
	private long expiration;
	/*assignment acquired datetime*/
	private Date date;
	/*assignment type*/
	private AssignType assignType;	
	/*assignment runnable*/
	private AssignmentRunnable runnable;
	/*listens the result in normal procedure*/
	private OnLaunchProcessListener onLaunchProcessListener;
	/*listens the result in synthesis procedure*/
	private OnSyntheProcessListener onSyntheProcessListener;
	/*replay listener*/
	private OnReplayListener onReplayListener;
	/*stored audio recorded*/
	private RecordFile recordFile;
	/*stored audio synthesized*/
	private SyntheFile syntheFile;
	/*media player for assignment*/
	private MediaPlayer mediaPlayer;
	/*audio recorder for assignment*/
	private IRecorder recorder;
	/*stored json response by creation sequence*/
	private LinkedBlockingQueue<JsonMessage> messageQueue;
	/*handle json messages*/
	private boolean isRunning;
	/**
	 * Shared singleton that finish() uses to stop recording or synthesis on the bound engine.
	 */
	private CoreService coreService;
	/*calc start time*/
	private Timer timer;
	/**
	 * Created by prepare() only for a finite expiration; when it fires it cancels the timer and
	 * calls finish().
	 */
	private TimerTask timerTask;
	/**
	 * True from countdown() scheduling the task until the task fires or finish() cancels the
	 * timer, so finish() cancels only a timer that was armed.
	 */
	private boolean isCounting;
	
	private static final String TAG = "Assignment";
	
	/**
	 * Index into the current thread's stack trace; the frame there supplies the class, method,
	 * file and line that open each log message.
	 */
	private int medStackIndex = 2;
	
	/**
	 * Set at the end of finish(), so a later call, for example from the timer after an evaluate
	 * message, does nothing.
	 */
	private boolean isAssignmentFinish = false ;
	/**
	 * Separate guard for finishReplay(); finishing the task does not mark the replay finished, nor
	 * the reverse.
	 */
	private boolean isReplayFinish = false ;
	
	/**
	 * isRunning is set before start() so run() enters its loop, and start() comes last so the new
	 * thread sees every field already assigned.
	 */
	public Assignment(AssignType assignType,Engine engine,CoreLaunchParam coreParam,Date date,long expiration){
		this.coreService = CoreService.getInstance();
		this.messageQueue = new LinkedBlockingQueue<JsonMessage>();
		this.assignType = assignType;
		this.engine = engine;
		this.coreParam = coreParam;
		this.date = date;
		this.expiration = expiration;
		this.isRunning = true;
		this.start();
	}
	
	public Assignment(AssignType assignType,Engine engine){
		// Delegates with a null coreParam and the current time, then with expiration -1, which
		// prepare() and countdown() treat as no timeout.
		this(assignType,engine,null,new Date()) ;
	}
	
	public Assignment(AssignType assignType,Engine engine,CoreLaunchParam coreParam){
		this(assignType,engine,coreParam,new Date()) ;
	}
	
	public Assignment(AssignType assignType,Engine engine,CoreLaunchParam coreParam,Date date){
		this(assignType,engine,coreParam,date,-1);
	}
	
	/**
	 * Unlike the engine constructor this one does not call start(), so queued messages are drained
	 * only if start() is called later; engine and coreParam stay null until set.
	 */
	public Assignment(AssignType assignType,Date date,long expiration){
		this.coreService = CoreService.getInstance();
		this.messageQueue = new LinkedBlockingQueue<JsonMessage>();
		this.assignType = assignType;
		this.date = date;
		this.expiration = expiration;
		this.isRunning = true;
	}
	
	public Assignment(AssignType assignType,Date date){
		// Long.MAX_VALUE, like -1, turns off the countdown in prepare() and countdown().
		this(assignType,date,Long.MAX_VALUE);
	}
	
	public Engine getEngine() {
		return engine;
	}
	public void setEngine(Engine engine) {
		this.engine = engine;
	}
	public CoreLaunchParam getCoreParam() {
		return coreParam;
	}
	public void setCoreParam(CoreLaunchParam coreParam) {
		this.coreParam = coreParam;
	}
	public long getExpiration() {
		return expiration;
	}
	
	public void setExpiration(long expiration) {
		this.expiration = expiration;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public void setAssignType(AssignType assignType) {
		this.assignType = assignType;
	}	
	public AssignType getAssignType() {
		return assignType;
	}
	
	public void setRunnable(AssignmentRunnable runnable) {
		this.runnable = runnable;
	}
	public AssignmentRunnable getRunnable() {
		return runnable;
	}
	
	public void setOnLaunchProcessListener(
			OnLaunchProcessListener onLaunchProcessListener) {
		this.onLaunchProcessListener = onLaunchProcessListener;
	}
	public OnLaunchProcessListener getOnLaunchProcessListener() {
		return onLaunchProcessListener;
	}
	public void setOnSyntheProcessListener(
			OnSyntheProcessListener onSyntheProcessListener) {
		this.onSyntheProcessListener = onSyntheProcessListener;
	}
	public OnSyntheProcessListener getOnSyntheProcessListener() {
		return onSyntheProcessListener;
	}
	public void setOnReplayListener(OnReplayListener onReplayListener) {
		this.onReplayListener = onReplayListener;
	}
	public OnReplayListener getOnReplayListener() {
		return onReplayListener;
	}
	public void setRecordFile(RecordFile recordFile) {
		this.recordFile = recordFile;
	}
	public RecordFile getRecordFile() {
		return recordFile;
	}
	public SyntheFile getSyntheFile() {
		return syntheFile;
	}
	public void setSyntheFile(SyntheFile syntheFile) {
		this.syntheFile = syntheFile;
	}
	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setRecorder(IRecorder recorder) {
		this.recorder = recorder;
	}
	public IRecorder getRecorder() {
		return recorder;
	}
	
	/**
	 * Returns whether the message was accepted. While running it waits up to timeout for queue
	 * space; the queue is unbounded, so the offer normally succeeds at once. After finish it skips
	 * the queue and posts synchronously, returning false for a null message or a null result.
	 */
	public boolean offerMessage(JsonMessage response,long timeout,TimeUnit unit){
		boolean isInsertSuc = false ;
		try {			
			if(this.isRunning){
				isInsertSuc = messageQueue.offer(response, timeout, unit);
			}
			else{
				isInsertSuc = postJsonMessage(response);
			}
		} catch (InterruptedException e) {
			int medStackLineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			String sceneStr = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
			String sceneFileStr = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
			String sceneMethodStr = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName(); 
			StringBuilder builder = new StringBuilder();
			builder.append(sceneStr+"."+sceneMethodStr).append("("+sceneFileStr+":"+medStackLineNumber+")");
			builder.append(" assignment offerMessage interrupted, assignment is \"" + this + "\"");
			LoggerHelper.error(e, builder.toString()) ;
			
			isInsertSuc = false;
		}
		
		return isInsertSuc;
	}
	
	/**
	 * Returns null when nothing arrives within timeout or when the wait is interrupted, and run()
	 * then simply polls again.
	 */
	public JsonMessage pollMessage(long timeout,TimeUnit unit){
		JsonMessage message = null ;
		
		try {
			message = messageQueue.poll(timeout, unit);
		} catch (InterruptedException e) {
			int medStackLineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			String sceneStr = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
			String sceneFileStr = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
			String sceneMethodStr = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName(); 
			StringBuilder builder = new StringBuilder();
			builder.append(sceneStr+"."+sceneMethodStr).append("("+sceneFileStr+":"+medStackLineNumber+")");
			builder.append(" assignment pollMessage interrupted, assignment is \"" + this + "\"");
			LoggerHelper.error(e, builder.toString()) ;
		}
		
		return message ;
	}
	
	/**
	 * Builds the timer and its task only for a finite expiration; it must run before countdown(),
	 * which schedules on that timer.
	 */
	public void prepare(){
		if (this.expiration != Long.MAX_VALUE && -1 != this.expiration) {
			this.timer = new Timer();
			this.timerTask = new TimerTask() {
				@Override
				public void run() {  
					Log.e(TAG, "assignment countdown at "+System.currentTimeMillis());
					int medStackLineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
					String sceneStr = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
					String sceneFileStr = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
					String sceneMethodStr = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName(); 
					StringBuilder builder = new StringBuilder();
					builder.append(sceneStr+"."+sceneMethodStr).append("("+sceneFileStr+":"+medStackLineNumber+")");
					builder.append(" assignment's timer overflow, assignment is \"" + Assignment.this + "\"");
					LoggerHelper.warn(null, builder.toString());
					
					// isCounting is cleared before finish() so finish() skips its own cancel,
					// since this timer is cancelled right here.
					isCounting = false;
					timer.cancel();
					finish();
				}
			};
		}
	}
	
	/**
	 * Schedules the one-shot task expiration milliseconds ahead: with 5000, finish() runs five
	 * seconds later unless finish() has cancelled the timer first.
	 */
	public void countdown() {
		if (this.expiration != Long.MAX_VALUE && -1 != this.expiration) {
			this.isCounting = true;
			this.timer.schedule(this.timerTask, this.expiration);
			Log.d(TAG, "countdown with expiration " + this.expiration);
		}
	}
	
	/**
	 * Teardown runs in order: cancel a pending timer, stop the engine by task type, let the
	 * runnable poll, then clear isRunning so run() leaves its loop and later messages are posted
	 * directly.
	 */
	public void finish(){
		if(!isAssignmentFinish){
			int medStackLineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			String sceneStr = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
			String sceneFileStr = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
			String sceneMethodStr = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName(); 
			StringBuilder builder = new StringBuilder();
			builder.append(sceneStr+"."+sceneMethodStr).append("("+sceneFileStr+":"+medStackLineNumber+")");
			builder.append(" " + sceneMethodStr + " invokes.");
			LoggerHelper.info(null, builder.toString());
			
			if (this.isCounting) {
				StringBuilder builder2 = new StringBuilder();
				medStackLineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
				builder2.append(sceneStr+"."+sceneMethodStr).append("("+sceneFileStr+":"+medStackLineNumber+")");
				builder2.append(" assignment's timer cancelled, assignment is \"" + this + "\"");
				LoggerHelper.debug(null, builder2.toString());
				this.timer.cancel();
				this.isCounting = false;
			}
			
			// Only an engine that is still running is stopped: score stops recording, syn stops
			// synthesis, and redo only clears the engine's running flag.
			if (this.engine.isRunning()) {
				StringBuilder builder2 = new StringBuilder();
				medStackLineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
				builder2.append(sceneStr+"."+sceneMethodStr).append("("+sceneFileStr+":"+medStackLineNumber+")");
				builder2.append(" assignment's engine stopped, assignment is \"" + this + "\" engine is \"" + this.engine + "\"");
				LoggerHelper.debug(null, builder2.toString());
				if (this.assignType == AssignType.score) {
					this.coreService.recordStop(this.engine);
				} else if (this.assignType == AssignType.syn) {
					this.coreService.synthStop(this.engine);
				} else if (this.assignType == AssignType.redo) {
					this.engine.setRunning(false);
				}			
			}
			if(this.runnable!=null){
				StringBuilder builder2 = new StringBuilder();
				medStackLineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
				builder2.append(sceneStr+"."+sceneMethodStr).append("("+sceneFileStr+":"+medStackLineNumber+")");
				builder2.append(" assignment completed, remove assignment \"" + this + "\"");
				LoggerHelper.debug(null, builder2.toString());
				this.runnable.poll();
			}
			if (this.isRunning) {
				this.isRunning = false;
			}
			
			this.isAssignmentFinish = true ;
		}		
	}
	
	/**
	 * Replay teardown: stop the player if it is playing, release it, report onAfterReplay(0), let
	 * the runnable poll and clear isRunning, all guarded by isReplayFinish.
	 */
	public void finishReplay(){
		if(!isReplayFinish){
			int medStackLineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			String sceneStr = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
			String sceneFileStr = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
			String sceneMethodStr = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName(); 
			StringBuilder builder = new StringBuilder();
			builder.append(sceneStr+"."+sceneMethodStr).append("("+sceneFileStr+":"+medStackLineNumber+")");
			builder.append(" " + sceneMethodStr + " invokes.");
			LoggerHelper.info(null, builder.toString());
			
			if(this.mediaPlayer!=null){
				if (this.mediaPlayer.isPlaying()) {
					this.mediaPlayer.stop();
					StringBuilder builder2 = new StringBuilder();
					medStackLineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
					builder2.append(sceneStr+"."+sceneMethodStr).append("("+sceneFileStr+":"+medStackLineNumber+")");
					builder2.append(" assignment's media player stopped, assignment is \"" + this + "\"");
					LoggerHelper.debug(null, builder2.toString());
				}
				// Release runs whether or not playback was active, and nulling the field stops a
				// later call from touching the released player.
				this.mediaPlayer.release();
				this.mediaPlayer = null;
				StringBuilder builder2 = new StringBuilder();
				medStackLineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
				builder2.append(sceneStr+"."+sceneMethodStr).append("("+sceneFileStr+":"+medStackLineNumber+")");
				builder2.append(" assignment's media player released, assignment is \"" + this + "\"");
				LoggerHelper.debug(null, builder2.toString());
			}
			if(this.onReplayListener!=null){
				this.onReplayListener.onAfterReplay(0);
			}
			if(this.runnable!=null){
				StringBuilder builder2 = new StringBuilder();
				medStackLineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
				builder2.append(sceneStr+"."+sceneMethodStr).append("("+sceneFileStr+":"+medStackLineNumber+")");
				builder2.append(" assignment completed, remove assignment \"" + this + "\"");
				LoggerHelper.debug(null, builder2.toString());
				this.runnable.poll();
			}
			if (this.isRunning) {
				this.isRunning = false;
			}
			
			this.isReplayFinish = true;
		}
	}
	
	@Override
	public void run(){
		// run() is this thread's first frame: a JVM stack trace holds only two frames here (ART three)
		int medStackIndex = Math.min(this.medStackIndex, Thread.currentThread().getStackTrace().length - 1);
		int medStackLineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String sceneStr = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String sceneFileStr = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String sceneMethodStr = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName(); 
		StringBuilder builder = new StringBuilder();
		builder.append(sceneStr+"."+sceneMethodStr).append("("+sceneFileStr+":"+medStackLineNumber+")");
		builder.append(" " + sceneMethodStr + " invokes.");
		LoggerHelper.info(null, builder.toString());
		// Each poll waits at most 1000 ms, so after finish() clears isRunning the loop ends within
		// about a second.
		while(this.isRunning){
			JsonMessage jsonMessage = pollMessage(1000L,TimeUnit.MILLISECONDS);
			if(jsonMessage!=null){
				JsonResult result = jsonMessage.toJsonResult();
				postJsonResult(result);
			}
		}
	}
	
	/**
	 * Null-safe entry used by offerMessage once the task has finished.
	 */
	private boolean postJsonMessage(JsonMessage jsonMessage){
		return jsonMessage==null?false:postJsonResult(jsonMessage.toJsonResult());
	}

	/**
	 * Returns false only for a null result, otherwise true. The json type first settles task
	 * state, then the text is post-processed and dispatched. rcdFile stays null except for an
	 * evaluate on a score task, so launch listeners receive the recording only with the final
	 * score.
	 */
	private boolean postJsonResult(JsonResult jsonResult) {
		if(jsonResult==null){
			return false ;
		}
		
		int jsonType = jsonResult.getJsonType();
		
		RecordFile rcdFile = null;
		SyntheFile synFile = getSyntheFile();
		
		int medStackLineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String sceneStr = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String sceneFileStr = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String sceneMethodStr = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName(); 
		StringBuilder builder = new StringBuilder();
		builder.append(sceneStr+"."+sceneMethodStr).append("("+sceneFileStr+":"+medStackLineNumber+")");
		builder.append(" assignment receive json from engine, assignment is \"" + this + "\" engine is \"" + this.engine + "\"")
				.append(" json type is " + jsonType).append(" \neach type means {\"1\":\"error\",\"2\":\"vad\",\"3\":\"sound\",\"4\":\"segment\",\"5\":\"evaluate\"}");
		LoggerHelper.debug(null, builder.toString());
		
		switch (jsonType) {
			case JsonResult.JSON_ERROR:
				Log.d(TAG, "assignment receive error");
				// An error ends the task; for syn the listener then receives a null synthesized
				// file.
				finish();
				if(AssignType.syn==getAssignType()){
					synFile = null;
				}
				break;
			case JsonResult.JSON_VAD:
				Log.d(TAG, "assignment receive vad");
				if(AssignType.score==this.assignType){
					// Only a vad message where isVadStatus2() holds ends a score task; other vad
					// messages are just forwarded.
					if(jsonResult.isVadStatus2()){
						finish();
					}
				}
				break;
			case JsonResult.JSON_SOUND:
				Log.d(TAG, "assignment receive sound");
				break;
			case JsonResult.JSON_SEGMENT:
				Log.d(TAG, "assignment receive segment");
				break;
			case JsonResult.JSON_EVALUATE:
				Log.d(TAG, "assignment receive evaluate");
				if(AssignType.score==getAssignType()){
					rcdFile = getRecordFile();
				}
				// Evaluate ends the task for every assignment type.
				finish();
				break;			
			default:
				break;
		}
		
		// For terminal types finish() has already run above, so listeners are called after the
		// engine is stopped and isRunning is cleared.
		if(this.assignType == AssignType.score || this.assignType == AssignType.redo){
			//post-process the result text according to the core type
			if(coreParam.getCoreType()==CoreType.en_sent_score || coreParam.getCoreType()==CoreType.en_word_score){
				// English word and sentence scores can pass through two rewrites in order, each
				// switched by AIConfig, and the accuracy rewrite sees the score rewrite's output.
				if(AIConfig.getInstance().getImproveScroe()){
					ScorePostProcess scorePostProcess = new ScorePostProcess(); 
					jsonResult.setJsonText(scorePostProcess.process(jsonResult.getJsonText()));
				}
				if(AIConfig.getInstance().isReviseScore()){
					AccuracyPostProcess accuracyPostProcess = new AccuracyPostProcess();
					jsonResult.setJsonText(accuracyPostProcess.process(jsonResult.getJsonText(),coreParam.getCoreType(),coreParam.getRank(),coreParam.isOnline()));
				}
			}else if(coreParam.getCoreType()==CoreType.cn_word_score || coreParam.getCoreType()==CoreType.cn_sent_score){
				// Chinese results are always rewritten, with no config switch; other core types
				// reach the listener unchanged.
				ChinesePostProcess chinesePostProcess = new ChinesePostProcess();
				jsonResult.setJsonText(chinesePostProcess.process(jsonResult.getJsonText()));
			}else if(coreParam.getCoreType()==CoreType.en_pred_score){
				if(AIConfig.getInstance().isReviseScore()){
					AccuracyPostProcess accuracyPostProcess = new AccuracyPostProcess();
					jsonResult.setJsonText(accuracyPostProcess.process(jsonResult.getJsonText(),coreParam.getCoreType(),coreParam.getRank(),coreParam.isOnline()));
				}
			} 
			getOnLaunchProcessListener().onAfterLaunch(jsonType,jsonResult,rcdFile);
		}else if(this.assignType == AssignType.syn){
			// Syn results carry synFile, which is nulled only for error messages.
			getOnSyntheProcessListener().onAfterSynthe(jsonType,jsonResult,synFile);
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		return "A "+this.assignType+" assignment with hashcode "+this.hashCode();
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.d(TAG, "{type:"+this.assignType+", hashcode:"+this.hashCode()+", isRunning:"+this.isRunning+"}");
	}
}
