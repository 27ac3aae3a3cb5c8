/*
 * Base class for the app's fragments: it sets up shared context, image options and screen size,
 * inflates or reuses a root view, and shows or hides an optional no-network banner based on
 * connectivity broadcasts. It also has helpers for study results: a recording is uploaded to OSS
 * object storage under a key built from school, class, user and lesson or homework data, and a
 * study log is then posted over Volley. The log carries scores taken from the evaluation JSON and
 * that same key. Other helpers load a cached question list with Gson, count substrings and colour
 * a TextView by evaluation scores.
 */
package com.solrodor.ilip.student.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.output.RecordFile;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.entity.PartInfo;
import com.solrodor.ilip.student.entity.PartQuestionTypeInfo;
import com.solrodor.ilip.student.entity.QuestionInfo;
import com.solrodor.ilip.student.entity.StudentHomeworkEntity;
import com.solrodor.ilip.student.entity.UnitInfo;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.SharedPreferencesUtil;
import com.solrodor.ilip.student.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout ID, view setup and the choice between reusing the root view or
 * inflating it again. Upload and log helpers need the fragment to be attached, because they call
 * getActivity().
 */
public abstract class BaseFragment extends Fragment {
    public LayoutInflater inflater;
    public DisplayImageOptions options;
    /**
     * Host activity, set in onCreate. The receiver is registered and unregistered on it, and
     * skip() casts it to Activity to finish it.
     */
    public Context CTX;
    /**
     * Kept across onCreateView calls when isInvalidateView() is false, so initView and setListener
     * run only on the first inflate.
     */
    protected View rootView;
    protected CoreType coretype;
    private SharedPreferencesUtil sharedPreferencesUtil;
    protected SharedPreferences sp;
    protected int screenWidth;
    protected int screenHeight;
    protected boolean isOnline = true;
    protected boolean isVadLoad=false;

    protected RecordFile lastRecordFile;

    protected boolean isRecording=false;
    protected boolean isReplaying=false;
    protected boolean isReplaying_bz=false;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");// 设置日期格式
    /**
     * Timestamp to the second with no separators, for example 14 digits such as yyyyMMddHHmmss. It
     * is appended to upload keys so repeated recordings of the same question get distinct names.
     */
    SimpleDateFormat fileTimeFormat=new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getActivity() returns the host here.
        // Every later use of CTX relies on this assignment.
        CTX = getActivity();
        inflater = (LayoutInflater) CTX.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreferencesUtil=new SharedPreferencesUtil();

        // One shared set of display options with memory and disk caching turned on, kept in the
        // public field for subclasses.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        WindowManager wm = (WindowManager) getActivity().getSystemService (Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Screen size is read once, in pixels, from the default display and kept for subclasses to
        // use in layout sums.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth=displayMetrics.widthPixels;
        screenHeight=displayMetrics.heightPixels;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // false means inflate once and cache rootView; true means inflate a new view on every call
        // (else branch).
        if (!isInvalidateView()) {
			/* rootView变量保证只有在Fragment创建时初始化一次，从而提升效率. */
            if (null == rootView) {
                // attachToRoot is false because the fragment manager adds the returned view to the
                // container itself.
                rootView = inflater.inflate(getContentViewID(), container, false);
                // Layouts without this ID give null, and then the banner click and all
                // connectivity banner updates are skipped. Tapping the banner opens the system
                // Settings screen.
                networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.no_network_hint_layout);
                if (networkErrorLayout != null) {
                    networkErrorLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });
                }
                // Views are bound before initView so subclasses can use the bound fields inside
                // it.
                ButterKnife.bind(this, rootView);
                initView(rootView);
                setListener(rootView);
                // The receiver is registered here and unregistered once in onDestroy.
                registerConnectionChangeReceiver();
            }
            // A reused rootView may still hold its old parent from an earlier onCreateView. A view
            // can have only one parent, so it must be detached first or adding it to the new
            // container throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
			/* 把rootView从其父容器中移除. */
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            // Same setup as the cached branch, but it runs on every onCreateView and replaces
            // rootView each time.
            rootView = inflater.inflate(getContentViewID(), container, false);
            networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.no_network_hint_layout);
            if (networkErrorLayout != null) {
                networkErrorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                });
            }
            ButterKnife.bind(this, rootView);
            initView(rootView);
            setListener(rootView);
            registerConnectionChangeReceiver();
        }
        return rootView;
    }

    /**
     * Hands the back action to the host activity.
     */
    protected void backPrecious(){
        getActivity().onBackPressed();
    }

    protected void setListener(View view){

    }

    /**
     * Starts clazz with a slide-in-from-right animation. isCloseSelf also finishes the host
     * activity, which makes it leave the back stack.
     */
    public void skip(Class<?> clazz, boolean isCloseSelf) {
        Intent intent = new Intent(CTX, clazz);
        this.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_right_enter,
                R.anim.activity_slide_left_exit);
        if (isCloseSelf) {
            ((Activity) CTX).finish();
        }
    }

    /**
     * Same as the other skip, but copies bundle into the intent extras before starting.
     */
    public void skip(Class<?> clazz, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(CTX, clazz);
        intent.putExtras(bundle);
        this.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_slide_right_enter,
                R.anim.activity_slide_left_exit);
        if (isFinish) {
            ((Activity) CTX).finish();
        }
    }


    /**
     * 获取当前Fragment所依附Activity的context
     */
    protected abstract Context initContext();

    /**
     * 获取Fragment中需要填充的layout布局
     */
    protected abstract int getContentViewID();

    /**
     * 初始化Fragment
     *
     * @param view
     */
    protected abstract void initView(View view);

    /**
     * 返回值为true时，每次onCreateView都重新填充布局; 为false时复用已创建的rootView.
     */
    protected abstract boolean isInvalidateView();
    /**
     * The network counts as offline only when both mobile and Wi-Fi are absent or disconnected.
     * For example, if Wi-Fi is connected and mobile is null, the banner is hidden and
     * netWorkState(true) is called. The netWorkState hook fires only when the banner layout
     * exists.
     */
    private BroadcastReceiver mConnectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobNetInfo == null || !mobNetInfo.isConnected())
                    && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {

                if (networkErrorLayout != null) {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    netWorkState(false);
                }
            } else {
                if (networkErrorLayout != null) {
                    networkErrorLayout.setVisibility(View.GONE);
                    netWorkState(true);
                }
            }
        }
    };
    /**
     * Set in onCreateView and read by the receiver. It stays null until the view is inflated.
     */
    private LinearLayout networkErrorLayout;

    /**
     * 注册网络变化的广播
     */
    private void registerConnectionChangeReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the activity context, so it must be unregistered on the same context (done
        // in onDestroy).
        CTX.registerReceiver(mConnectionChangeReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        CTX.unregisterReceiver(mConnectionChangeReceiver);
    }

    /**
     * 网络变化钩子方法
     */
    protected void netWorkState(boolean netWorkState) {
    }

	/**
	 * Turns an evaluation JSON into score fields, adds lesson, question and upload-key data, and
	 * POSTs the study log. On success it only prints the result. Errors are ignored.
	 */
	public void postStudyLog(BookResultEntity.BookInfo bookInfo,UnitInfo unitInfo, PartInfo partInfo, PartQuestionTypeInfo partQuestionType, QuestionInfo question, int score, int count,
							 String correct, long elapsedMillis, JSONObject objectResult,String filename) {
        int accuracy=0;
        int intact=0;
        int stress=0;
        int fluency=0;
        float affect=0;
        // Expected shape: objectResult.result is a JSON string holding accuracy, integrity,
        // rhythm.stress and fluency.overall. If parsing throws partway, fields read before the
        // error keep their values and later ones stay 0.
        if (objectResult!=null){
            try {
                JSONObject o= new JSONObject(objectResult.optString("result"));
                accuracy=o.optInt("accuracy",0);
                intact=o.optInt("integrity",0);
                // optString returns an empty string, not null, for a missing key. A missing rhythm
                // or fluency then makes the JSONObject constructor throw, and the catch leaves the
                // remaining scores at 0.
                if (o.optString("rhythm")!=null){
                    stress=new JSONObject(o.optString("rhythm").toString()).optInt("stress",0);
                }
                if(o.optString("fluency")!=null){
                    fluency=new JSONObject(o.optString("fluency").toString()).optInt("overall",0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The sum is divided as an int before it is stored as a float. For example,
            // 81+90+70+60=301 gives 75, sent as "75.0".
            affect=(accuracy+intact+stress+fluency)/4;

        }
		Map<String, String> studyParams = new HashMap<>();
        studyParams.put("bookid", bookInfo.id);
        studyParams.put("unitid",unitInfo.getId());
        studyParams.put("partid", partInfo.getId());
        studyParams.put("customerid", Constants.userId);
        // A zero score is sent as an empty string, so the server sees a real 0 the same as a
        // missing value.
        studyParams.put("accuracy",accuracy==0?"":accuracy+"" );
        studyParams.put("intact", intact==0?"":intact+"");
        studyParams.put("stress", stress==0?"":stress+"");
        studyParams.put("fluency", fluency==0?"":fluency+"");
        studyParams.put("affect",affect==0?"":affect+"");
		studyParams.put("star",count+"");
		studyParams.put("score",score+"");
		studyParams.put("correct", correct);
		// Milliseconds are cut to whole seconds. For example, 12850 becomes "12".
		studyParams.put("duration",elapsedMillis/1000+"");
        studyParams.put("evaluation",objectResult==null?"":objectResult.toString());
        studyParams.put("questiontype",partQuestionType.getType()+"");
        studyParams.put("questionno",question.getId());
        // Only the first question and answer entries are sent, and an empty string is used when a
        // list is null or empty.
        studyParams.put("question",question.getQuestion()!=null&&question.getQuestion().size()>0?question.getQuestion().get(0):"");
        studyParams.put("answer",question.getAnswer()!=null&&question.getAnswer().size()>0?question.getAnswer().get(0):"");
        studyParams.put("bucket",SharedPreferencesUtil.getBucketNmae());
        // filename is the object storage key under "bucket", passed in from uploadAudioFile.
        studyParams.put("filename",filename);
		VolleyRequest.RequestPost(getActivity(), UrlManager.getPostStudyLogUrl(), UrlManager.TAG,studyParams, new VolleyInterface(getActivity(), VolleyInterface.mListener,
				VolleyInterface.mErrorListener,true,3,1,false) {
			@Override
			public void onSuccessfullyListener(String result) {

                System.out.println(studyParams.toString()+"postStudyLogresult==" + result);

			}

			@Override
			public void onErrorListener(VolleyError error) {
			}
		});

	}

    /**
     * Builds the object key, starts an asynchronous upload of filepath, then posts the study log
     * at once. The log does not wait for the upload's result, so it is sent even if the upload
     * later fails.
     */
    public void uploadAudioFile(BookResultEntity.BookInfo bookInfo,UnitInfo unitInfo, PartInfo partInfo, PartQuestionTypeInfo questionType, QuestionInfo question, int score, int count,
                                String correct, long elapsedMillis, JSONObject object,String filepath){
        // The answer list must be non-empty here, because get(0) is unguarded. postStudyLog, by
        // contrast, checks the list.
        String questionname=question.getAnswer().get(0);
        questionname= questionname.replaceAll(",","").replaceAll("\\.","").replaceAll("'","").replaceAll("\"","");//去掉,.'"
        // Book numbers under 10 get a leading zero, so 3 becomes "b03" and 12 stays "b12". Unit
        // and part always get a literal "0" prefix, so unit 2 becomes "_u02" and unit 12 becomes
        // "_u012". A sample key ending is b03_u02_p01/5_Im fine_90_<timestamp>.wav.
        String key="record/"
                +SharedPreferencesUtil.getSchoolId()+"/"
                +SharedPreferencesUtil.getClassId()+"/"
                +SharedPreferencesUtil.getUserId()+"/"
                +"b"+(Integer.valueOf(bookInfo.serialnumber)<10?("0"+bookInfo.serialnumber):bookInfo.serialnumber)
                +"_u0"+unitInfo.getSerialnumber()
                +"_p0"+partInfo.getSerialnumber()+"/"
                +question.getSerialnumber()+"_"
                +(questionname)+"_"
                +score+"_"
                +fileTimeFormat.format(new Date(System.currentTimeMillis()))+".wav";
        // The local file at filepath is put into the bucket from shared preferences under key.
        PutObjectRequest put = new PutObjectRequest(SharedPreferencesUtil.getBucketNmae(), key,filepath);
// Upload progress callback.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                System.out.println(currentSize+"------------------"+totalSize);
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // Success only prints a line. A failure logs local client errors and service error codes,
        // and it is not passed back to the caller.
        MobileApplication.getInstance().initOSS().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                System.out.println("uploadAudioFile----"+"成功");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
        // Runs right after the upload is queued, so the log names the key before the file may
        // exist in storage.
        postStudyLog(bookInfo,unitInfo,partInfo,questionType,question,score,count,correct,elapsedMillis,object,key);
    }

    /**
     * Practice-homework version of uploadAudioFile: the folder comes from the homework's ossname
     * and typename instead of book, unit and part numbers. The same non-empty answer list is
     * required.
     */
    public void uploadAudioFileForPractice(StudentHomeworkEntity.StudentHomeworkInfo studentHomeworkInfo, PartQuestionTypeInfo questionType, QuestionInfo question, int score, int count,
                                           String correct, long elapsedMillis, JSONObject object,String filepath){
        String questionname=question.getAnswer().get(0);
        questionname= questionname.replaceAll(",","").replaceAll("\\.","").replaceAll("'","").replaceAll("\"","");//去掉,.'"
        // Example folder: record/<school>/<class>/<user>/<ossname>_<typename>/, then
        // serial_answer_score_timestamp.wav.
        String key="record/"
                +SharedPreferencesUtil.getSchoolId()+"/"
                +SharedPreferencesUtil.getClassId()+"/"
                +SharedPreferencesUtil.getUserId()+"/"
                +studentHomeworkInfo.ossname+"_"+studentHomeworkInfo.typename+"/"
                +question.serialnumber+"_"
                +(questionname)+"_"
                +score+"_"
                +fileTimeFormat.format(new Date(System.currentTimeMillis()))+".wav";
        // The upload uses the same bucket and callbacks as the lesson version. It too is
        // asynchronous and does not block the log call below.
        PutObjectRequest put = new PutObjectRequest(SharedPreferencesUtil.getBucketNmae(), key,filepath);
// Upload progress callback.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        MobileApplication.getInstance().initOSS().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                System.out.println("uploadAudioFile----"+"练习题成功");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
        // Posts the practice log with the key as filename while the upload may still be running.
        postStudyLogForPractice(studentHomeworkInfo,questionType,question,score,count,correct,elapsedMillis,object,key);
    }

    /**
     * @param studentHomeworkInfo 练习题实体类
     * @param questionType 题类型
     * @param question 问题
     * @param score 分数
     * @param count 星星数
     * @param correct
     * @param elapsedMillis 当前已进行的时长,毫秒
     * @param object  平台评测结果
     * @param filename  OSS地址
     */
    public void postStudyLogForPractice(StudentHomeworkEntity.StudentHomeworkInfo studentHomeworkInfo, PartQuestionTypeInfo questionType, QuestionInfo question, int score, int count,
                                        String correct, long elapsedMillis, JSONObject object,String filename) {
        int accuracy=0;
        int intact=0;
        int stress=0;
        int fluency=0;
        float affect=0;
        if (object!=null){
            try {
                // getString, unlike optString, throws when rhythm or fluency is missing. The catch
                // then keeps accuracy and integrity, and the later fields stay 0.
                JSONObject o= new JSONObject(object.optString("result"));
                accuracy=o.optInt("accuracy",0);
                intact=o.optInt("integrity",0);
                stress=new JSONObject(o.getString("rhythm").toString()).optInt("stress",0);
                fluency=new JSONObject(o.getString("fluency").toString()).optInt("overall",0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Same integer averaging as postStudyLog. For example, 80+80+70+65=295 gives 73, sent
            // as "73.0".
            affect=(accuracy+intact+stress+fluency)/4;

        }
        Map<String, String> studyParams = new HashMap<>();
        // Homework and homework-record IDs take the place of the book, unit and part IDs used in
        // postStudyLog.
        studyParams.put("homeworkid", studentHomeworkInfo.homeworkid+"");
        studyParams.put("homeworkrecordid", studentHomeworkInfo.id+"");
        studyParams.put("score", score+"");
        studyParams.put("accuracy",accuracy==0?"":accuracy+"" );
        studyParams.put("intact", intact==0?"":intact+"");
        studyParams.put("stress", stress==0?"":stress+"");
        studyParams.put("fluency", fluency==0?"":fluency+"");
        studyParams.put("affect",affect==0?"":affect+"");
        studyParams.put("evaluation",object==null?"":object.toString());
        studyParams.put("star",count+"");
        studyParams.put("correct", correct);
        studyParams.put("duration",elapsedMillis/1000+"");
        studyParams.put("questionno",question.getId());
        studyParams.put("question",question.getQuestion()!=null&&question.getQuestion().size()>0?question.getQuestion().get(0):"");
        studyParams.put("answer",question.getAnswer()!=null&&question.getAnswer().size()>0?question.getAnswer().get(0):"");
        studyParams.put("bucket",SharedPreferencesUtil.getBucketNmae());
        studyParams.put("filename",filename);
        studyParams.put("questiontype",questionType.getType()+"");
        // Posts to the practice URL. As in postStudyLog, success is only printed and errors are
        // ignored.
        VolleyRequest.RequestPost(getActivity(), UrlManager.getPostStudyLogUrlForPractice(), UrlManager.TAG,studyParams, new VolleyInterface(getActivity(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener,true,3,1,false) {
            @Override
            public void onSuccessfullyListener(String result) {
                System.out.println(studyParams.toString()+"练习题postStudyLogresult==" + result);
            }

            @Override
            public void onErrorListener(VolleyError error) {
            }
        });


    }

    /**
     * Reads index.json from a temp folder named after exercisesPath's file name and restores the
     * saved question list. It returns null when the file is missing or empty, or when reading or
     * parsing throws.
     */
    public List<QuestionInfo> getListData(String exercisesPath){
        File indexFile = new File(FileUtils.getTmpFilePath()+"/" + FileUtils.getFileName(exercisesPath)+"/index.json");
        if(indexFile.exists()){  // ***恢复状态***
            try {
                InputStream inputStream = new FileInputStream(indexFile);
                String json=FileUtils.InputStream2String(inputStream);
                if(!StringUtils.isEmpty(json)){

                    // A TypeToken is needed because List<QuestionInfo> loses its element type at
                    // runtime, and without it Gson would not build QuestionInfo objects.
                    return new Gson().fromJson(json, new TypeToken<List<QuestionInfo>>() {
                    }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 获取text文本中arg 的出现次数
     * @param text 原始字符串
     * @param target  要获取的字符串
     * @return 字符串的个数
     */
    public static int countStr(String text, String target) {
        int counter = 0;

        // Counts matches that do not overlap, by recursing on the text after each match. For
        // example, "aaaa" with "aa" gives 2. target must be non-empty, because an empty target
        // matches at 0 and the text never gets shorter. text must be non-null.
        if (text.indexOf(target) == -1) {

            return 0;

        } else if (text.indexOf(target) != -1) {

            counter++;

            // Each match adds one, and the search goes on just past the end of that match.
            counter += countStr(text.substring(text.indexOf(target) +target.length()), target);

            return counter;
        }
        return 0;
    }

    /**
     * Question types 3, 8, 9 and 10 colour the whole TextView by the overall pron score. Every
     * other type colours each word span by its own score in result.details.
     */
    protected  void setReviewTextColor(String result, TextView view, PartQuestionTypeInfo partQuestionType){
        if(partQuestionType.getType()==10||partQuestionType.getType()==9||partQuestionType.getType()==8||partQuestionType.getType()==3){
            JSONObject object = null;
            try {
                object = new JSONObject(result.toString());
                JSONObject pron=null;
                pron = new JSONObject( object.optString("result"));
                if(StringUtils.isEmpty(pron.optInt("pron"))){
                    int score = Integer.valueOf(pron.optInt("pron"));

                    // Scores of 86 and above use score_3, 46 to 85 use score_1_2, and below 46 use
                    // score_0. For example, 70 gets score_1_2.
                    if (score >= 86) {
                        view.setTextColor(getResources().getColor(R.color.question_score_3));
                    } else if (score >= 66) {


                        view.setTextColor(getResources().getColor(R.color.question_score_1_2));
                    }else  if (score >= 46) {
                        view.setTextColor(getResources().getColor(R.color.question_score_1_2));
                    } else {
                        view.setTextColor(getResources().getColor(R.color.question_score_0));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else {
            // The spans are laid over the view's current text, so beginindex and endindex must
            // refer to positions in that text.
            String text=view.getText().toString();
            SpannableStringBuilder builder=new SpannableStringBuilder(text);
            try {
                JSONObject object = new JSONObject(result.toString());
                JSONObject o= new JSONObject( object.optString("result"));
                JSONArray array=o.optJSONArray("details");
                // Each detail entry gives one coloured span. Spans are added over the same
                // builder, and only the finished builder is set on the view.
                for (int i = 0; i <array.length(); i++) {
                    JSONObject jb=array.optJSONObject(i);
                    ForegroundColorSpan colorSpan;
                    // 86 and above use score_3, exactly 0 uses score_0, and any other value (1 to
                    // 85, or negative) uses score_1_2. For example, 45 gets score_1_2.
                    if(jb.optInt("score")>=86){
                        colorSpan=new ForegroundColorSpan(getResources().getColor(R.color.question_score_3));
                    }else  if (jb.optInt("score")>= 60 && jb.optInt("score")<86){

                        colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.question_score_1_2));
                    }else  if(jb.optInt("score")==0){
                        colorSpan =new ForegroundColorSpan(getResources().getColor(R.color.question_score_0));
                    }else {

                        colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.question_score_1_2));
                    }
                    int startindex=jb.optInt("beginindex");
                    // endindex is inclusive in the data, and setSpan's end is exclusive, so one is
                    // added. For example, begin 0 and end 4 colour characters 0 to 4.
                    int endindex=jb.optInt("endindex")+1;
                    builder.setSpan(colorSpan, startindex, endindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                // The text is set only after every span is applied. A JSONException means the view
                // keeps its uncoloured text.
                view.setText(builder);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }
}
