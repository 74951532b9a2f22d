/*
 * Entry screen where an interview code is typed and the matching question list is fetched, with a
 * demo path that needs no code. The next button runs QuestionLoadTask, which fetches the list off
 * the main thread through DataHelper. On Code 0 the raw JSON is cached in the user preferences,
 * parseQuestionJson fills the welcome and count texts and stores the company and position names,
 * and the start layout replaces the input layout. The demo button fills the same texts with fixed
 * values for four questions and sets step to 0. The start button then opens SplashActivity with
 * type 1, the code and the JSON, or with type 0 and an empty code for the demo. A 1003 result to
 * request 1000 or any COLESE_ACTIVITY result closes this screen.
 */
package com.branelix.review.activity.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branelix.review.R;
import com.branelix.review.activity.been.Question;
import com.branelix.review.activity.been.QusetionJson;
import com.branelix.review.activity.utilTool.CodeUtils;
import com.branelix.review.activity.utilTool.DataHelper;
import com.branelix.review.activity.utilTool.ToastUtils;

import java.util.List;

public class TalentViuActivity extends BaseActivity implements View.OnClickListener {
    private TextView btnStartNext, btnNext, tvWelcome, tvQuestionCount, contentTwo, contentThree, tvDemo, contentIntro;
    private RelativeLayout mainLayout, startLayout;
    private ImageView ivBack;
    private EditText edInput;
    /**
     * Set from the input box on click and again inside QuestionLoadTask; forwarded to
     * SplashActivity as digitalInterviewCode.
     */
    private String interviewCode;
    private String questionJson;//问题json数据

    private DataHelper dataHelper;

    private int step = 1;//步骤指标，初始化为1，如果直接点击演示则进入0步骤

    private List<Question> questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talentviu);
        dataHelper = new DataHelper();
        initViews();
        bindClickListeners();
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        ivBack.setOnClickListener(this);
        btnStartNext.setOnClickListener(this);
        tvDemo.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    /**
     * view初始化
     */
    private void initViews() {
        // contentIntro and contentTwo are both bound to tv_content_two, so they reference the same
        // view.
        contentIntro = (TextView) findViewById(R.id.tv_content_two);
        startLayout = (RelativeLayout) findViewById(R.id.rel_talentviu_start);
        mainLayout = (RelativeLayout) findViewById(R.id.rel_talentviu);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        edInput = (EditText) findViewById(R.id.ed_input);
        btnStartNext = (TextView) findViewById(R.id.btn_talentviu_start_next);
        tvDemo = (TextView) findViewById(R.id.tv_demo);
        btnNext = (TextView) findViewById(R.id.btn_talentviu_next);
        tvWelcome = (TextView) findViewById(R.id.tv_welcome);
        tvQuestionCount = (TextView) findViewById(R.id.tv_questionCount);
        contentTwo = (TextView) findViewById(R.id.tv_content_two);
        contentThree = (TextView) findViewById(R.id.tv_content_three);
        dataHelper = new DataHelper();
        // Two extra leading characters are added and painted transparent below, so they take up
        // space without showing and indent the first line.
        String tem = "缩进" + contentIntro.getText();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tem);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
        // Span 0..2 covers exactly the two added characters.
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentIntro.setText(spannableStringBuilder);
        // Starts in input mode: the code entry and demo button are shown, the start layout hidden.
        mainLayout.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);
        tvDemo.setVisibility(View.VISIBLE);
        btnStartNext.setVisibility(View.GONE);
    }

    /**
     * 解析问题列表结构
     */
    private void parseQuestionJson(String questionJson) {
        if (questionJson != null) {
            QusetionJson questions = new Gson().fromJson(questionJson, QusetionJson.class);

            if (questions.Code == 0) {
                this.questions = questions.Data.questions;
                String companyName = questions.Data.companyName;
                String positionName = questions.Data.positionName;
                // The welcome format takes the company name then the position name; the result is
                // converted to half-width characters.
                String temp = String.format(getResources().getString(R.string.talentviuwelcome), companyName, positionName);
                tvWelcome.setText(toHalfWidth(temp));
                tvQuestionCount.setText(getString(R.string.question_title1) + " " + this.questions.size() + " " + getString(R.string.question_title2));
                // Values scale with the question count: 4 questions give 4*2 = 8 and 4*15 = 60,
                // the same numbers showDemo uses.
                temp = String.format(getResources().getString(R.string.formal_interview_content_two), (this.questions.size() * 2) + "");
                contentTwo.setText(temp);
                temp = String.format(getResources().getString(R.string.formal_interview_content_three), (this.questions.size() * 15) + "");
                contentThree.setText(temp);
                //缓存公司名称以及职位名称
                SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
                editor.putString("companyName", questions.Data.companyName);
                editor.putString("positionName", questions.Data.positionName);
                // commit writes synchronously, so the names are stored before the method returns.
                editor.commit();

            }
        }


    }

    /**
     * 演示
     */
    private void showDemo() {
        tvWelcome.setText(toHalfWidth(getString(R.string.welcome)));
        // Demo values are fixed for four questions: 4, then 4*2 = 8 and 4*15 = 60.
        tvQuestionCount.setText(getString(R.string.question_title1) + " 4" + " " + getString(R.string.question_title2));
        String temp = String.format(getResources().getString(R.string.formal_interview_content_two), "8");
        contentTwo.setText(temp);
        temp = String.format(getResources().getString(R.string.formal_interview_content_three), "60");
        contentThree.setText(temp);
        mainLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);
        tvDemo.setVisibility(View.GONE);
        btnStartNext.setVisibility(View.VISIBLE);
        // Step 0 makes the start button take the demo path with type 0.
        step = 0;
    }

    /**
     * 将所有的全角转成半角
     */
    public static String toHalfWidth(String input) {
        // Works on a copy of the characters, so the input string is not changed; a null input
        // throws.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000, the ideographic space, becomes an ordinary space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 0xfee0);
            }
        }
        return new String(c);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_talentviu_next:
                // The code is taken as typed, without trimming or an empty check.
                interviewCode = edInput.getText().toString();
                new QuestionLoadTask().execute(interviewCode);
                break;
            case R.id.btn_talentviu_start_next:
                // step stays 1 unless showDemo ran, so the loaded JSON is sent only on the real
                // path.
                if (step == 1) {
                    Intent intent = new Intent(TalentViuActivity.this, SplashActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("digitalInterviewCode", interviewCode);
                    intent.putExtra("questionJson", questionJson);
                    startActivityForResult(intent, 1000);
                } else {
                    Intent intent = new Intent(TalentViuActivity.this, SplashActivity.class);
                    intent.putExtra("type", 0);
                    // The demo path sends no questionJson extra.
                    intent.putExtra("digitalInterviewCode", "");
                    startActivityForResult(intent, 1000);
                }

                break;
            case R.id.tv_demo:
                showDemo();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 1003 is tied to request 1000; COLESE_ACTIVITY closes the screen from any request.
        if (requestCode == 1000 && resultCode == 1003) {
            this.finish();
        } else if (resultCode == CodeUtils.COLESE_ACTIVITY) {
            this.finish();
        }
    }

    /**
     * 访问网络线程
     */
    class QuestionLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Reassigns the field from the worker thread with the same value the click stored.
            interviewCode = params[0];
            // The endpoint is the server base from one string resource plus the question path from
            // another.
            String url = getString(R.string.serverUrl) + getString(R.string.getQuestion);
            // Returns the raw response; a null result is handled in onPostExecute.
            return dataHelper.getQuestionList(url, params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result does nothing: no toast and no layout change.
            if (result != null) {
                // The response is parsed here to check Code and parsed again by parseQuestionJson.
                QusetionJson questions = new Gson().fromJson(result, QusetionJson.class);

                if (questions.Code == 0) {
                    SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
                    // The raw JSON is cached under questionJson in the same user preferences as
                    // the names.
                    editor.putString("questionJson", result);
                    editor.commit();
                    parseQuestionJson(result);
                    // Kept for the start button, which forwards it to SplashActivity.
                    questionJson = result;
                    mainLayout.setVisibility(View.GONE);
                    startLayout.setVisibility(View.VISIBLE);
                    btnNext.setVisibility(View.GONE);
                    tvDemo.setVisibility(View.GONE);
                    btnStartNext.setVisibility(View.VISIBLE);
                } else {
                    // On a non-zero Code the server's Error text is shown and the input layout
                    // stays.
                    ToastUtils.showShortToast(TalentViuActivity.this, questions.Error);
                }
            }


        }
    }



}
