/*
 * Uploads the recorded answer videos to Qiniu cloud storage and then submits the question list,
 * now carrying the storage keys, to the server. onCreate reads the questions from the "user"
 * preferences and starts UploadTokenTask. Its result handler calls uploadFile once per question.
 * Each successful upload writes its key into its question and bumps uploadedCount; the last
 * success starts ApplyPositionTask. The shared cancelled flag, polled by the upload SDK, stops
 * every running upload when an upload fails or the user leaves. fileProgress turns the per-file
 * callbacks into one percentage.
 */
package com.branelix.review.activity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.branelix.review.R;
import com.branelix.review.activity.been.ApplyResult;
import com.branelix.review.activity.been.Question;
import com.branelix.review.activity.been.QusetionJson;
import com.branelix.review.activity.been.TokenJson;
import com.branelix.review.activity.utilTool.DataHelper;
import com.branelix.review.activity.utilTool.ToastUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 上传视频到七牛云
 */

public class UploadVideoActivity extends BaseActivity {

    private TextView progressText;
    private TextView uploadButton;
    private RelativeLayout uploadProgressLayout;
    private TextView thanksText;
    private ProgressBar progressBar;
    private Dialog backDialog;
    private List<Question> questions;
    private UploadManager uploadManager;
    private DataHelper dataHelper;
    /**
     * Number of questions whose upload returned HTTP 200 and received a key. Reaching
     * questions.size() triggers submission, and a failure or a finished submission resets it to 0.
     */
    private int uploadedCount =0 ;
    private String uploadToken;
    private String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String questionsJson;
    private String interviewCode;
    /**
     * Latest progress fraction (0 to 1) per upload key. Every started upload gets a 0.0 entry
     * first, so the shown total averages over all started files, not only those that have
     * reported.
     */
    private HashMap<String,Double> fileProgress = new HashMap<>();
    private  double totalProgress ;
    private String videoSuffix = ".mp4";


    /**
     * Polled by the upload SDK through UpCancellationSignal. It is volatile so a write from a
     * click or completion handler is seen wherever the SDK checks it. Nothing resets it, so once
     * set every upload on this screen stops.
     */
    private volatile boolean cancelled = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        // Replaced by the log id from the question JSON when that parses with Code 0; the intent
        // value survives only otherwise.
        interviewCode = getIntent().getStringExtra("digitalInterviewCode");

        dataHelper = new DataHelper();
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showBackDialog();
            }
        });
        //配置上传管理类
        configureUploadManager();
        uploadProgressLayout = (RelativeLayout)findViewById(R.id.layout_upload_progress);
        thanksText = (TextView)findViewById(R.id.tv_thanks);

        // Questions must be loaded before the token task is started, because the task's result
        // handler iterates them to start the uploads.
        SharedPreferences sharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
        String questonJson = sharedPreferences.getString("questionJson","");
        //获取问题信息
        parseQuestionJson(questonJson);
        //开始上传视频
        uploadButton = (TextView) findViewById(R.id.tv_upload);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before any upload starts, this button only closes the screen; uploadFile later
                // replaces the listener with one that also cancels.
                finish();
            }
        });

        progressBar = (ProgressBar)findViewById(R.id.progressbar_upload);
        progressText = (TextView)findViewById(R.id.tv_uploadprogress);

        // The token is fetched off the main thread, and uploads start only from its result
        // handler, so nothing is sent until a token arrives.
        new UploadTokenTask().execute();

    }


    /**
     * 配置上传管理类
     */
    private void configureUploadManager() {

        //配置上传参数
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .zone(Zone.zone0) //区域
                .build();
        //上传管理
        uploadManager = new UploadManager(config);
    }

    /**
     * 上传主逻辑
     * @param file
     * @param fileKey
     * @param token
     * @param index 文件的下标
     */
    private void uploadFile(final File file, final String fileKey, final String token, final int index) {
        //开始上传文件
        fileProgress.put(fileKey,0.0);
        // Keys are random UUIDs plus .mp4, so the server learns which file answers which question
        // only through questions[index].fileName set here.
        uploadManager.put(file, fileKey, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject jsonData) {
                // Any non-200 response marks the whole batch cancelled, so the other uploads stop
                // at their next cancellation check and no submission happens.
                if(HttpURLConnection.HTTP_OK != responseInfo.statusCode){
                    cancelled = true;
                    uploadedCount = 0;
                    progressText.setText(getString(R.string.upload_fail));
                    return;
                }
                // Counting only while fileName is still null keeps a repeated completion for the
                // same index from being counted twice.
                if(questions.get(index).fileName == null){
                    questions.get(index).fileName = fileKey;
                    uploadedCount++;
                }

                // Example with three questions: after the third success uploadedCount is 3, the
                // questions with their keys are serialised and posted with the interview code. The
                // JSON is kept in questionsJson so a retry can resend it without uploading again.
                if (uploadedCount == questions.size()){
                    //上传的问题信息
                    questionsJson = new Gson().toJson(questions);
                    progressText.setText("100%");
                    progressBar.setProgress(100);
                    new ApplyPositionTask().execute(interviewCode,questionsJson);
                }
            }

        },new UploadOptions(null, null, false, new UpProgressHandler() {

            @Override
            public void progress(String key, double percent) {
                //进度处理
                fileProgress.put(key,percent);
               // The total is the mean of the per-file fractions scaled to percent: two files at
               // 0.5 and 1.0 give 1.5 / 2 * 100 = 75.
               Iterator iterator = fileProgress.entrySet().iterator();
                totalProgress = 0;
                while (iterator.hasNext()){
                    Map.Entry entry = (Map.Entry)iterator.next();
                    totalProgress = totalProgress+((Double)entry.getValue());
                }
                progressBar.setProgress((int)(totalProgress / fileProgress.size() * 100));
                progressText.setText((int)(totalProgress / fileProgress.size() * 100)+"%");
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        }));

        // From the first upload on, the button cancels running uploads before closing, so nothing
        // is submitted after leaving.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelled = true;
                finish();
            }
        });
    }

    /**
     * Sizes derive from the screen width with integer division. On a 1080 px screen the dialog is
     * 900 wide and the height base is 810. That gives 90 px side margins on the notice, an 81 px
     * button row and a 40 px bottom margin.
     */
    public void showBackDialog() {

        backDialog = new AlertDialog.Builder(this).create();

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).
                inflate(R.layout.dialog_back_notifition, null);
        //设置宽
        int width = this.getWindowManager().getDefaultDisplay().getWidth() / 6 * 5;

        int height = this.getWindowManager().getDefaultDisplay().getWidth() / 4 * 3;

        TextView unFollowNoticeText = (TextView) layout.findViewById(R.id.tv_unfollownotice);
        RelativeLayout.LayoutParams unFollowNoticeLayoutParams =
                (RelativeLayout.LayoutParams) unFollowNoticeText.getLayoutParams();
        unFollowNoticeLayoutParams.leftMargin = width / 10;
        unFollowNoticeLayoutParams.rightMargin = width / 10;
        unFollowNoticeText.setLayoutParams(unFollowNoticeLayoutParams);

        LinearLayout btnLayout = (LinearLayout) layout.findViewById(R.id.layout_btn);
        RelativeLayout.LayoutParams lp1 =
                (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
        //设置下面按钮的外边距
        lp1.bottomMargin = height / 20;
        lp1.height = height / 10;
        btnLayout.setLayoutParams(lp1);


        layout.findViewById(R.id.layout_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backDialog.dismiss();
            }
        });

        layout.findViewById(R.id.layout_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1006 makes UploadVideoStartActivity finish as well when it receives this result.
                // Running uploads stop, so nothing is submitted after leaving.
                cancelled = true;
                setResult(1006);
                finish();
                backDialog.dismiss();

            }
        });

        // The custom layout is set after show() because AlertDialog installs its own content when
        // first shown, which would replace a view set earlier. The width is then applied through
        // the window attributes.
        backDialog.show();
        backDialog.getWindow().setContentView(layout);
        WindowManager.LayoutParams params =
                backDialog.getWindow().getAttributes();
        params.width = width;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        backDialog.getWindow().setAttributes(params);
    }


    /**
     * Fetches an upload token using the app's user token. A null response is ignored, leaving the
     * screen with no upload started.
     */
    class UploadTokenTask extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... strings) {
            String url = getString(R.string.serverUrl)+ getString(R.string.getUploadToken);
            String token = getString(R.string.userToken);
            return dataHelper.GetUploadToken(url,token);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            progressText.setText(values[0]+"%");
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            if (json != null){
                TokenJson tokenJson = new Gson().fromJson(json,TokenJson.class);
                // Code 0 means success. Videos are read from the app files directory as 0.mp4,
                // 1.mp4 and so on, by question index. At the first missing file the loop returns,
                // so later questions are never uploaded and uploadedCount cannot reach the
                // question count.
                if (tokenJson.Code == 0){
                    uploadToken = tokenJson.Data.uptoken;
                    for (int i = 0;i<questions.size(); i++){
                        File videoFile  = new File(getFilesDir()+File.separator+i+videoSuffix);
                        if (videoFile.exists()){
                            uploadFile(videoFile,UUID.randomUUID()+videoSuffix,uploadToken,i);
                        }else{
                            return;
                        }

                    }
                }else{
                    ToastUtils.showShortToast(UploadVideoActivity.this,tokenJson.Error);
                }
            }
        }
    }

    /**
     * 解析问题的json数据
     * @param json
     */
    private void parseQuestionJson(String json){
        // Only Code 0 fills questions and overrides interviewCode; any other code leaves both as
        // they were.
        if (json != null){
            QusetionJson qusetionJson = new Gson().fromJson(json,QusetionJson.class);
            if (qusetionJson.Code == 0){
                questions = qusetionJson.Data.questions;
                interviewCode = qusetionJson.Data.digitalInterviewLogId;
            }
        }
    }

    /**
     * Posts interviewCode (strings[0]) and the serialised questions (strings[1]) with the user
     * token.
     */
    class ApplyPositionTask extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... strings) {

            String url = getString(R.string.serverUrl) + getString(R.string.applyPosition);
            String token = getString(R.string.userToken);
            return dataHelper.ApplyPosition(url,token,strings[0],strings[1]);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The count is cleared whatever the outcome; a null response shows nothing.
            uploadedCount = 0;
            if (s != null){
                ApplyResult applyResult = new Gson().fromJson(s,ApplyResult.class);
                if (applyResult.Code == 0){
                    uploadProgressLayout.setVisibility(View.GONE);
                    thanksText.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.GONE);
                    Intent sucessIntent = new Intent(UploadVideoActivity.this, UploadVideoSucessActivity.class);
                    sucessIntent.putExtra("digitalInterviewCode",interviewCode);
                    startActivity(sucessIntent);
                    // Result 1006 makes the start screen finish as well, so going back from the
                    // success screen skips both upload screens.
                    setResult(1006);
                    finish();

                }else{
                    uploadedCount = 0;
                    new AlertDialog.Builder(UploadVideoActivity.this).setMessage(getString(R.string.applyfailed))
                            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // A retry resends the stored questionsJson; the videos are not
                                    // uploaded again.
                                    new ApplyPositionTask().execute(interviewCode,questionsJson);

                                    dialogInterface.dismiss();

                                }
                            }).setNegativeButton(R.string.btn_cancle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                }
            }


        }
    }

}
