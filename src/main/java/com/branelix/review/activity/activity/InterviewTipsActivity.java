/*
 * Shows the pre-interview tips screen and hands off to SampleoneActivity. initViews reads the
 * type, the interview code and the question JSON from the launching intent. For type 1 it hides
 * the title, relabels the start button and parses the JSON into the welcome line, the question
 * count and two derived figures, and it stores the company name in the "user" preferences. The
 * start button forwards the same three extras with request code 1002. The back dialog and
 * onActivityResult both end the screen by passing a close code (1001 or CodeUtils.COLESE_ACTIVITY)
 * up to the caller.
 */
package com.branelix.review.activity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branelix.review.R;
import com.branelix.review.activity.been.Question;
import com.branelix.review.activity.been.QusetionJson;
import com.branelix.review.activity.utilTool.CodeUtils;
import com.branelix.review.activity.utilTool.DataHelper;
import com.branelix.review.activity.utilTool.TextUtilTools;

import java.util.ArrayList;
import java.util.List;

public class InterviewTipsActivity extends BaseActivity implements View.OnClickListener {
    private TextView backText;
    private TextView welcomeText;
    private TextView nowTestText;
    private ImageView backIcon;
    private TextView titleText;
    private TextView questionCountText;
    private TextView contentTwoText;
    private TextView startText;
    private TextView contentThreeText;
    private List<Question> questions;
    /**
     * Read from the "type" extra with default 0; only the value 1 switches to the formal-interview
     * labels and JSON parsing.
     */
    private int interviewType;
    private String interviewCode;
    /**
     * Raw JSON from the launching intent, kept unparsed so it can be forwarded as is to
     * SampleoneActivity.
     */
    private String questionJson;
    private DataHelper dataHelper;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interviewtips);

        initViews();
        // initViews must run first, because the listeners are attached to the view fields it
        // fills; in the other order these calls would hit null fields.
        bindClickListeners();
        initQuestions();
    }

    /**
     * 初始化测试问题
     */
    private void initQuestions(){
        // Builds four entries whose text comes from string resources and whose ids are left empty.
        questions = new ArrayList<>();
        //设置题目信息
        Question question1 = new Question();
        question1.questionDesc = getString(R.string.question1);
        question1.questionId = "";
        questions.add(question1);
        Question question2 = new Question();
        question2.questionDesc = getString(R.string.question2);
        question2.questionId = "";
        questions.add(question2);
        Question question3 = new Question();
        question3.questionDesc = getString(R.string.question3);
        question3.questionId = "";
        questions.add(question3);
        Question question4= new Question();
        question4.questionDesc = getString(R.string.question4);
        question4.questionId = "";
        questions.add(question4);
    }
    private void bindClickListeners() {
        backText.setOnClickListener(this);
        welcomeText.setOnClickListener(this);
        nowTestText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    private void initViews() {
        backText = (TextView) findViewById(R.id.tv_back);
        welcomeText = (TextView) findViewById(R.id.tv_welcome);
        nowTestText = (TextView) findViewById(R.id.tv_nowTest);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        questionCountText = (TextView)findViewById(R.id.tv_questionCount);
        contentTwoText = (TextView)findViewById(R.id.tv_content_two);
        contentThreeText = (TextView)findViewById(R.id.tv_content_three);
        // tv_nowTest is the same view already held by nowTestText, so the relabel below changes
        // the button that onClick routes for R.id.tv_nowTest.
        startText = (TextView)findViewById(R.id.tv_nowTest);
        dataHelper = new DataHelper();
        // A missing extra gives 0, which takes the else branch and keeps the title visible.
        interviewType = getIntent().getIntExtra("type", 0);
        interviewCode = getIntent().getStringExtra("digitalInterviewCode");
        questionJson = getIntent().getStringExtra("questionJson");
        if (interviewType == 1) {
            //正式面试
            titleText.setVisibility(View.GONE);
            startText.setText(getString(R.string.startnow));
            // Parsing happens here, after every view lookup above, because parseQuestionJson
            // writes to welcomeText, questionCountText and the two content views.
            parseQuestionJson(questionJson);
        }else {
            titleText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // tv_back asks for confirmation through a dialog, while iv_back finishes at once without
        // setting a result; tv_welcome is registered but does nothing.
        switch (v.getId()) {
            case R.id.tv_back:
                showBackDialog();
                break;
            case R.id.tv_welcome:
                break;
            case R.id.tv_nowTest:
                Intent intent = new Intent(InterviewTipsActivity.this, SampleoneActivity.class);
                intent.putExtra("type", interviewType);
                intent.putExtra("digitalInterviewCode", interviewCode);
                intent.putExtra("questionJson", questionJson);
                // Request code 1002 is what onActivityResult matches to recognise the reply from
                // this launch.
                startActivityForResult(intent,1002);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void showBackDialog(){
        dialog = new AlertDialog.Builder(this).create();

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_back_notifition,null);

        // Both dialog dimensions come from the display width, with integer division done first:
        // for a 1080-pixel width, dialogWidth is 1080/6*5 = 900 and dialogHeight is 1080/4*3 =
        // 810.
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();

        int dialogWidth = windowWidth/6*5;
        int dialogHeight = windowWidth/4*3;

        TextView textNotice = (TextView) layout.findViewById(R.id.tv_unfollownotice);
        RelativeLayout.LayoutParams lp_tv_notice = (RelativeLayout.LayoutParams) textNotice.getLayoutParams();
        // In that example each side margin is 900/10 = 90 pixels.
        lp_tv_notice.leftMargin = lp_tv_notice.rightMargin = dialogWidth / 10;
        textNotice.setLayoutParams(lp_tv_notice);

        LinearLayout layoutBtn = (LinearLayout) layout.findViewById(R.id.layout_btn);
        RelativeLayout.LayoutParams lp_layout_btn = (RelativeLayout.LayoutParams) layoutBtn.getLayoutParams();
        // In the same example the button row gets a 810/20 = 40 bottom margin and a height of
        // 810/10 = 81.
        lp_layout_btn.bottomMargin = dialogHeight / 20;
        lp_layout_btn.height = dialogHeight / 10;
        layoutBtn.setLayoutParams(lp_layout_btn);

        layout.findViewById(R.id.layout_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.layout_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result 1001 with an empty intent tells the caller to close too; dismiss follows
                // finish so the dialog window goes away along with the activity.
                setResult(1001,intent);
                finish();
                dialog.dismiss();
            }
        });

        dialog.show();
        // The custom layout is set on the window after show(), which is when the AlertDialog
        // builds its own content, so this layout replaces it.
        dialog.getWindow().setContentView(layout);

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width is fixed at dialogWidth while height wraps its content, so dialogHeight only
        // scales the inner margins.
        p.width = dialogWidth;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 1003 reply to request 1002 becomes 1001 for this screen's own caller, and any request
        // answered with COLESE_ACTIVITY is passed up unchanged, so a close moves back through the
        // chain of screens.
        if (requestCode == 1002 && resultCode == 1003){
            Intent intent = new Intent();
            setResult(1001,intent);
            finish();
        }else if (resultCode == CodeUtils.COLESE_ACTIVITY){
            setResult(CodeUtils.COLESE_ACTIVITY);
            finish();
        }
    }

    /**
     * 解析问题Json数据
     * @param str
     */
    private void parseQuestionJson(String str){
        // A null string leaves every view as inflated; a Code other than 0 also changes nothing.
        if (str != null){
            Gson gson = new Gson();
            QusetionJson json = gson.fromJson(str,QusetionJson.class);
            if (json.Code == 0){
                questions = json.Data.questions;
                // The pieces are joined as applicant, first welcome string, company, comma,
                // position, second welcome string. Each name is then passed to TextUtilTools.Btext
                // together with the builder.
                String welcemstr = json.Data.applicantName + " "+ getString(R.string.welcome_title1) + " " + json.Data.companyName+ ","+  json.Data.positionName+" "+getString(R.string.welcomen_title2);
                SpannableStringBuilder builder = new SpannableStringBuilder(welcemstr);
                builder = TextUtilTools.Btext(builder,json.Data.applicantName);
                builder = TextUtilTools.Btext(builder,json.Data.companyName);
                builder = TextUtilTools.Btext(builder,json.Data.positionName);
                welcomeText.setText(builder);
                questionCountText.setText(getString(R.string.question_title1)+" "+questions.size()+" " +getString(R.string.question_title2));
                // Both figures scale with the question count and are formatted in as strings: with
                // 4 questions contentTwo gets "8" and contentThree gets "60".
                String contentTwo = String.format(getResources().getString(R.string.formal_interview_content_two), ""+questions.size()*2);
                contentTwoText.setText(contentTwo);
                String contentThree = String.format(getResources().getString(R.string.formal_interview_content_three), ""+questions.size()*15);
                contentThreeText.setText(contentThree);
                //存储公司名
                SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("companyName", json.Data.companyName);
                // commit() writes synchronously before returning, so the company name is stored by
                // the time this method ends.
                editor.commit();
            }
        }
    }
}
