/*
 * Robolectric tests of the practice end screen, TestFinishActivity. Closing it finishes with
 * CodeUtils.COLESE_ACTIVITY. Its look-back button starts MyDemoVideoActivity, and tapping a
 * thumbnail there starts DemoVideoPlayerActivity with that file's path. The second test creates
 * the video files before any screen is built, then drives each started Intent into the next
 * activity by hand.
 */
package com.branelix.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.branelix.review.activity.activity.DemoVideoPlayerActivity;
import com.branelix.review.activity.activity.MyDemoVideoActivity;
import com.branelix.review.activity.activity.TestFinishActivity;
import com.branelix.review.activity.utilTool.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PracticeEndTest {
    @Test
    public void closeEndsTheWholePractice() {
        TestFinishActivity finish = Robolectric.buildActivity(TestFinishActivity.class).setup().get();
        finish.findViewById(R.id.tv_upload).performClick();
        assertTrue(finish.isFinishing());
        // The result code is read from CodeUtils, so the test follows that constant's value rather
        // than a fixed number.
        assertEquals(CodeUtils.COLESE_ACTIVITY, shadowOf(finish).getResultCode());
    }

    @Test
    public void practiceVideosShowANoticeForEachMissingFileAndPlayATappedOne() throws Exception {
        File videos = new File(RuntimeEnvironment.getApplication().getFilesDir(), "test");
        videos.mkdirs();
        new File(videos, "0.mp4").createNewFile();
        // With only 0.mp4 and 2.mp4 present, the two toasts asserted below stand for the files the
        // thumbnail screen finds missing.
        new File(videos, "2.mp4").createNewFile();
        TestFinishActivity finish = Robolectric.buildActivity(TestFinishActivity.class).setup().get();
        finish.findViewById(R.id.tv_lookfor).performClick();
        assertEquals(CodeUtils.COLESE_ACTIVITY, shadowOf(finish).getResultCode());
        Intent look = shadowOf(finish).getNextStartedActivity();
        assertEquals(MyDemoVideoActivity.class.getName(), look.getComponent().getClassName());

        MyDemoVideoActivity thumbnails = Robolectric.buildActivity(MyDemoVideoActivity.class, look).setup().get();
        // The count is read right after setup, so the notices must be shown while the screen is
        // being created.
        assertEquals(2, ShadowToast.shownToastCount());
        // Tapping iv_03 must yield 2.mp4, one of the present files, so the path check also fixes
        // the view-to-file numbering.
        thumbnails.findViewById(R.id.iv_03).performClick();
        Intent play = shadowOf(thumbnails).getNextStartedActivity();
        assertEquals(new File(videos, "2.mp4").getPath(), play.getStringExtra("path"));
        DemoVideoPlayerActivity player = Robolectric.buildActivity(DemoVideoPlayerActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.video);
        assertEquals(new File(videos, "2.mp4").getPath(), shadowOf(video).getVideoPath());
        // isPlaying is true with no tap, so the player starts playback on its own once created.
        assertTrue(video.isPlaying());
    }
}
