/*
 * Runs the question-by-question recording screen. It builds a question list: four fixed demo
 * questions from string resources when type is 0, or otherwise the list parsed from the
 * questionJson extra. Progress shows as a row of numbered steps. The right-hand button sends the
 * current question to RecoderActivity under request 1004; each GET_NEXT_QUESTION result advances
 * currentQuestionIndex and redraws the schedule text, notice and step row. onResume then sets
 * lastQuestion once the index reaches the final question, so the next launch carries it. Result
 * 1005 for request 1004, the back dialog's OK button and COLESE_ACTIVITY each finish this screen,
 * passing 1003 or COLESE_ACTIVITY back to the caller.
 */
package com.branelix.review.activity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

public class SampleoneActivity extends BaseActivity implements View.OnClickListener {
    private DataHelper dataHelper;
    private ImageView rightImage;
    private TextView backText;
    private Dialog backDialog;
    private TextView tvQuestionSchedule;
    /**
     * Zero-based position in questions of the question currently offered; it only moves forward,
     * one step per GET_NEXT_QUESTION result.
     */
    private int currentQuestionIndex = 0;
    private List<Question> questions;
    private LinearLayout layoutQuestionStatus;
    /**
     * 0 selects the fixed demo questions; any other value parses questionJson. Forwarded unchanged
     * to RecoderActivity.
     */
    private int type;
    private int screenWidth;
    private TextView tvHasQuestionCount;
    private String digitalInterviewCode;
    /**
     * Sent to RecoderActivity as the lastQuestion extra. It is set true by parseQuestionJson for a
     * one-question list or by onResume on reaching the last index, and is never cleared here.
     */
    private Boolean lastQuestion = false;
    private String questionJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampleone);
        type = getIntent().getIntExtra("type", 0);
        digitalInterviewCode = getIntent().getStringExtra("digitalInterviewCode");
        questionJson = getIntent().getStringExtra("questionJson");
        dataHelper = new DataHelper();
        // Full display width in pixels; updateProgressBars divides it among the steps.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        backText = (TextView) findViewById(R.id.tv_back);
        backText.setOnClickListener(this);
        rightImage = (ImageView) findViewById(R.id.iv_right);
        rightImage.setOnClickListener(this);
        tvHasQuestionCount = (TextView) findViewById(R.id.tv_has_question_count);
        layoutQuestionStatus = (LinearLayout) findViewById(R.id.layout_questionstatus);
        tvQuestionSchedule = (TextView) findViewById(R.id.tv_question_schedule);
        if (type == 0) {
            initQuestions();
            // The demo list from initQuestions always holds four entries, hence the fixed total.
            tvQuestionSchedule.setText("1/4");
        } else {
            parseQuestionJson(questionJson);
        }
        // Without a question list (no JSON, or a non-zero Code) there is nothing to record.
        if (questions == null) {
            finish();
            return;
        }
        String questionNotice = getString(R.string.questionnotice);
        // The notice is formatted with the one-based question number, 1 for the first question.
        tvHasQuestionCount.setText(String.format(questionNotice, 1));
        // Starts at index 0, so no step is marked done yet.
        updateProgressBars(questions.size(), currentQuestionIndex);

    }

    /**
     * 更新进度条
     */
    public void updateProgressBars(int count, int currentIndex) {
        // Rebuilds the whole step row on each call, so earlier items are dropped before count new
        // ones are inflated.
        layoutQuestionStatus.removeAllViews();
        for (int i = 1; i <= count; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_question, null);
            ImageView barImage = (ImageView) view.findViewById(R.id.iv_question_bar);

            // Each connector bar gets an equal share of two thirds of the screen width: with
            // screenWidth 1080 and 4 questions, 1080*2/3/4 = 180 px. Integer division rounds down,
            // and with count 0 the loop never runs, so there is no division.
            RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(screenWidth * 2 / 3 / count, ViewGroup.LayoutParams.WRAP_CONTENT);
            barParams.topMargin = 30;
            barParams.leftMargin = 10;
            barImage.setLayoutParams(barParams);

            TextView numberText = (TextView) view.findViewById(R.id.tv_question_num);
            numberText.setText("" + i);
            ImageView numberImage = (ImageView) view.findViewById(R.id.iv_question_num);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pulls each item 10 px left so it overlaps its neighbour; i starts at 1, so every
            // item gets this margin.
            if (i != 0) {
                params.leftMargin = -10;
            }
            // The final step has no following step, so its connector bar is hidden.
            if (i == count) {
                barImage.setVisibility(View.GONE);
            }
            // Steps are numbered from 1 while currentIndex is zero-based. After one answer
            // (currentIndex 1), step 1 shows the done icon with its default bar. After two answers
            // (currentIndex 2), step 1 also gets the blue bar and step 2 the done icon.
            if (i < currentIndex) {
                barImage.setImageResource(R.drawable.bluebar);
                numberImage.setImageResource(R.drawable.questionisok);
                numberText.setVisibility(View.GONE);
            } else if (i == currentIndex) {
                numberImage.setImageResource(R.drawable.questionisok);
                numberText.setVisibility(View.GONE);
            }
            view.setLayoutParams(params);
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeAllViews();
            }
            layoutQuestionStatus.addView(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume when returning from RecoderActivity, so an index
        // advanced there is seen here. With 4 questions, the third GET_NEXT_QUESTION makes the
        // index 3 = size - 1 and sets the flag before the next launch.
        if (questions != null && currentQuestionIndex == questions.size() - 1) {
            lastQuestion = true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_back:
                showBackDialog();
                break;
            case R.id.iv_right:
                Intent intent = new Intent(this, RecoderActivity.class);
                intent.putExtra("lastQuestion", lastQuestion);
                // questionNum below carries the zero-based index, not the displayed one-based
                // number.
                intent.putExtra("questionDetail", questions.get(currentQuestionIndex).questionDesc);
                intent.putExtra("type", type);
                intent.putExtra("digitalInterviewCode", digitalInterviewCode);
                intent.putExtra("questionNum", currentQuestionIndex);
                startActivityForResult(intent, 1004);
                break;
        }
    }

    /**
     * 显示返回提示框
     */
    public void showBackDialog() {

        backDialog = new AlertDialog.Builder(this).create();
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_back_notifition, null);
        // Dialog size derives from the display width only. For a width of 1080, width = 1080/6*5 =
        // 900 and height = 1080/4*3 = 810; height only scales the margins and is not applied to
        // the window.
        int width = getWindowManager().getDefaultDisplay().getWidth() / 6 * 5;
        int height = getWindowManager().getDefaultDisplay().getWidth() / 4 * 3;
        TextView noticeText = (TextView) view.findViewById(R.id.tv_unfollownotice);
        RelativeLayout.LayoutParams noticeParams = (RelativeLayout.LayoutParams) noticeText.getLayoutParams();
        // With width 900 the notice gets 90 px margins on each side.
        noticeParams.leftMargin = noticeParams.rightMargin = width / 10;
        noticeText.setLayoutParams(noticeParams);
        LinearLayout buttonsLayout = (LinearLayout) view.findViewById(R.id.layout_btn);
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) buttonsLayout.getLayoutParams();
        // With height 810 the button row sits 40 px from the bottom and is 81 px tall.
        buttonParams.bottomMargin = height / 20;
        buttonParams.height = height / 10;
        buttonsLayout.setLayoutParams(buttonParams);
        view.findViewById(R.id.layout_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
            }
        });
        view.findViewById(R.id.layout_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns result 1003 to the caller, the same code sent when RecoderActivity
                // answers 1005.
                setResult(1003, intent);
                SampleoneActivity.this.finish();
                backDialog.dismiss();
            }
        });
        backDialog.show();
        // The custom view and size are applied after show(), because AlertDialog installs its own
        // layout while being shown and would otherwise replace this one.
        backDialog.getWindow().setContentView(view);
        WindowManager.LayoutParams params = backDialog.getWindow().getAttributes();
        params.width = width;
        // Only the width is forced; the height wraps the content.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        backDialog.getWindow().setAttributes(params);

    }

    /**
     * 初始化问题
     */
    private void initQuestions() {
        // Demo questions carry empty ids; only questionDesc is forwarded to RecoderActivity.
        questions = new ArrayList<Question>();
        Question tempquestionOne = new Question();
        tempquestionOne.questionDesc = getString(R.string.question1);
        tempquestionOne.questionId = "";
        questions.add(tempquestionOne);
        Question tempquestionTwo = new Question();
        tempquestionTwo.questionDesc = getString(R.string.question2);
        tempquestionTwo.questionId = "";
        questions.add(tempquestionTwo);
        Question tempquestionThree = new Question();
        tempquestionThree.questionDesc = getString(R.string.question3);
        tempquestionThree.questionId = "";
        questions.add(tempquestionThree);
        Question tempquestionFour = new Question();
        tempquestionFour.questionDesc = getString(R.string.question4);
        tempquestionFour.questionId = "";
        questions.add(tempquestionFour);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this branch checks the request code; the other two act on the result code whatever
        // the request.
        if (requestCode == 1004 && resultCode == 1005) {
            Intent intent = new Intent();
            setResult(1003, intent);
            SampleoneActivity.this.finish();
        } else if (resultCode == CodeUtils.GET_NEXT_QUESTION) {
            // Advances one step: from index 0 to 1, the schedule reads 2/4 and the notice shows
            // question 2.
            currentQuestionIndex = currentQuestionIndex + 1;
            String index = (currentQuestionIndex + 1) + "";
            tvQuestionSchedule.setText(index + "/" + questions.size());
            updateProgressBars(questions.size(), currentQuestionIndex);
            String questionNotice = getString(R.string.questionnotice);
            tvHasQuestionCount.setText(String.format(questionNotice, currentQuestionIndex + 1));
        } else if (resultCode == CodeUtils.COLESE_ACTIVITY) {
            // Hands COLESE_ACTIVITY back to the caller before closing.
            setResult(CodeUtils.COLESE_ACTIVITY);
            finish();
        }
    }

    /**
     * 解析问题结构
     */
    private void parseQuestionJson(String questionJson) {
        if (questionJson != null) {
            // The local name shadows the field, so the list is written through this.questions.
            QusetionJson questions = new Gson().fromJson(questionJson, QusetionJson.class);

            // Only Code 0 fills the list; otherwise the field stays null.
            if (questions.Code == 0) {
                this.questions = questions.Data.questions;
                tvQuestionSchedule.setText("1" + "/" + this.questions.size());
                // With one question the first is also the last, so the flag is set from the start.
                if (this.questions.size() == 1) {
                    lastQuestion = true;
                }
            }
        }


    }


}
