/*
 * Robolectric tests of the question flow. SampleoneActivity shows the current question number and
 * one status mark per question, and hands each question to RecoderActivity through
 * startActivityForResult. It advances when the recorder returns CodeUtils.GET_NEXT_QUESTION. A
 * formal interview (type 1) takes its questions from the questionJson extra, built here from
 * IntroTest.INTERVIEW, while the default practice uses four built-in questions. After feeding a
 * result, the test cycles the controller through pause and resume before reading the counters, so
 * any update done on resume has run. QestionActivity, the detail screen, is checked on its own.
 */
package com.branelix.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branelix.review.activity.activity.QestionActivity;
import com.branelix.review.activity.activity.RecoderActivity;
import com.branelix.review.activity.activity.SampleoneActivity;
import com.branelix.review.activity.utilTool.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    /**
     * Casts to TextView, so the id must name a text view or the cast fails.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void eachQuestionGoesToTheRecorderAndTheNextFollowsEachRecording() {
        ActivityController<SampleoneActivity> controller = Robolectric.buildActivity(SampleoneActivity.class,
                new Intent().putExtra("type", 1).putExtra("questionJson", IntroTest.INTERVIEW)).setup();
        SampleoneActivity screen = controller.get();
        // Two questions in the JSON give the 1/2 counter and two marks; the text counts from 1
        // while the questionNum extra below counts from 0.
        assertEquals("1/2", text(screen, R.id.tv_question_schedule));
        assertEquals("Question 1", text(screen, R.id.tv_has_question_count));
        LinearLayout marks = screen.findViewById(R.id.layout_questionstatus);
        assertEquals(2, marks.getChildCount());

        screen.findViewById(R.id.iv_right).performClick();
        // Taking the pending for-result request removes it from the queue, so each click is read
        // once; the same Intent is handed back as the result below.
        Intent record = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecoderActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("First question", record.getStringExtra("questionDetail"));
        assertEquals(0, record.getIntExtra("questionNum", -1));
        // The default is true, so this assertion fails if the extra is missing rather than passing
        // by accident.
        assertFalse(record.getBooleanExtra("lastQuestion", true));

        // GET_NEXT_QUESTION is the code the recorder returns for a non-last answer, which
        // RecorderTest checks from its side; the data Intent is null here.
        shadowOf(screen).receiveResult(record, CodeUtils.GET_NEXT_QUESTION, null);
        controller.pause().resume();
        assertEquals("2/2", text(screen, R.id.tv_question_schedule));
        assertEquals("Question 2", text(screen, R.id.tv_has_question_count));
        View first = marks.getChildAt(0);
        // A finished question swaps its number text for the questionisok image, so the first
        // mark's text goes GONE.
        assertEquals(View.GONE, first.findViewById(R.id.tv_question_num).getVisibility());
        assertEquals(R.drawable.questionisok,
                shadowOf(((ImageView) first.findViewById(R.id.iv_question_num)).getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.iv_right).performClick();
        record = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("Second question", record.getStringExtra("questionDetail"));
        assertEquals(1, record.getIntExtra("questionNum", -1));
        // The default is false here, so only a real true from the second and last question passes.
        assertTrue(record.getBooleanExtra("lastQuestion", false));
    }

    @Test
    public void aFormalInterviewWithoutItsQuestionListClosesTheScreen() {
        // Type 1 with no questionJson makes the screen finish during setup instead of showing an
        // empty list.
        SampleoneActivity screen = Robolectric.buildActivity(SampleoneActivity.class, new Intent().putExtra("type", 1)).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void practiceUsesTheFourBuiltInQuestionsAndLeavingEndsWith1003() {
        // With no extras the screen takes the practice path and its four built-in questions.
        SampleoneActivity screen = Robolectric.buildActivity(SampleoneActivity.class).setup().get();
        assertEquals("1/4", text(screen, R.id.tv_question_schedule));
        assertEquals(4, ((LinearLayout) screen.findViewById(R.id.layout_questionstatus)).getChildCount());
        screen.findViewById(R.id.tv_back).performClick();
        // Leaving goes through a confirmation dialog, and pressing its layout_ok view is what
        // finishes the screen with 1003.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.layout_ok).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1003, shadowOf(screen).getResultCode());
    }

    @Test
    public void questionDetailShowsTheTextAndTheRightArrowReturns1003() {
        QestionActivity detail = Robolectric.buildActivity(QestionActivity.class,
                new Intent().putExtra("questionDetail", "Why this job?")).setup().get();
        assertEquals("Why this job?", text(detail, R.id.tv_welcome));
        // The right arrow both finishes the detail screen and sets 1003, the same code the
        // practice exit returns.
        detail.findViewById(R.id.iv_right).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(1003, shadowOf(detail).getResultCode());
    }
}
