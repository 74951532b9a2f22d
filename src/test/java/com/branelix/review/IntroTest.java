/*
 * Robolectric tests of the intro pager and the tips screen, both launched with the same interview
 * intent. They check paging with the arrows and the page dots, and that the interview extras reach
 * the tips and then the question screen unchanged. They also check the welcome and count text
 * built from the JSON, and the result code when the user leaves.
 */
package com.branelix.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.branelix.review.activity.activity.InterviewTipsActivity;
import com.branelix.review.activity.activity.SampleoneActivity;
import com.branelix.review.activity.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    /**
     * Interview reply with two questions; its length drives the question count that the tips
     * screen shows.
     */
    static final String INTERVIEW = "{\"Code\":0,\"Data\":{\"applicantName\":\"Ada\",\"companyName\":\"Acme\",\"positionName\":\"Tester\","
            + "\"digitalInterviewLogId\":\"log-7\",\"questions\":[{\"questionId\":\"1\",\"questionDesc\":\"First question\"},"
            + "{\"questionId\":\"2\",\"questionDesc\":\"Second question\"}]}}";

    /**
     * Extras the intro screens expect: type, interview code and the raw question JSON.
     */
    private static Intent formal() {
        return new Intent().putExtra("type", 1).putExtra("digitalInterviewCode", "T3ST42").putExtra("questionJson", INTERVIEW);
    }

    @Test
    public void rightArrowPagesThroughThenOpensTheTipsWithTheInterview() {
        SplashActivity pager = Robolectric.buildActivity(SplashActivity.class, formal()).setup().get();
        ViewPager viewPager = pager.findViewById(R.id.main_viewpager);
        // Each right tap moves one page; the dot of the new page turns green while the old one
        // turns grey.
        pager.findViewById(R.id.iv_right).performClick();
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals(R.drawable.green_circle, shadowOf(pager.findViewById(R.id.view_dottwo).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.grey_circle, shadowOf(pager.findViewById(R.id.view_dotone).getBackground()).getCreatedFromResId());
        pager.findViewById(R.id.iv_right).performClick();
        assertEquals(2, viewPager.getCurrentItem());
        // A right tap on the last page starts the tips screen with all three extras copied over.
        pager.findViewById(R.id.iv_right).performClick();
        Intent tips = shadowOf(pager).getNextStartedActivity();
        assertEquals(InterviewTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(1, tips.getIntExtra("type", 0));
        assertEquals("T3ST42", tips.getStringExtra("digitalInterviewCode"));
        assertEquals(INTERVIEW, tips.getStringExtra("questionJson"));
    }

    @Test
    public void leftArrowOnTheFirstPageClosesTheIntro() {
        SplashActivity pager = Robolectric.buildActivity(SplashActivity.class, formal()).setup().get();
        // On page 0 the left arrow finishes the screen instead of paging back.
        pager.findViewById(R.id.iv_left).performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void tipsWelcomeTheApplicantInBoldAndStartTheQuestions() {
        InterviewTipsActivity tips = Robolectric.buildActivity(InterviewTipsActivity.class, formal()).setup().get();
        TextView welcome = tips.findViewById(R.id.tv_welcome);
        assertEquals("Ada welcome to the video interview of Acme,Tester position.", welcome.getText().toString());
        StyleSpan[] bold = ((Spanned) welcome.getText()).getSpans(0, welcome.length(), StyleSpan.class);
        // Three bold spans are expected in the welcome sentence, and the first must use the bold
        // style.
        assertEquals(3, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // The count 2 comes from the two entries in the questions array.
        assertEquals("This interview has 2 questions.", ((TextView) tips.findViewById(R.id.tv_questionCount)).getText().toString());
        assertEquals("Set aside about 30 minutes for the whole interview.", ((TextView) tips.findViewById(R.id.tv_content_three)).getText().toString());

        // Starting the questions passes the same JSON on to the question screen.
        tips.findViewById(R.id.tv_nowTest).performClick();
        Intent questions = shadowOf(tips).getNextStartedActivity();
        assertEquals(SampleoneActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals(INTERVIEW, questions.getStringExtra("questionJson"));
    }

    @Test
    public void leavingTheTipsEndsWithResult1001() {
        InterviewTipsActivity tips = Robolectric.buildActivity(InterviewTipsActivity.class, formal()).setup().get();
        // Back opens a confirmation dialog; its OK button finishes the screen with result code
        // 1001.
        tips.findViewById(R.id.tv_back).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.layout_ok).performClick();
        assertTrue(tips.isFinishing());
        assertEquals(1001, shadowOf(tips).getResultCode());
    }
}
