/*
 * Shows a three-page introduction in a ViewPager with a dot indicator and left/right arrow
 * buttons, then hands over to InterviewTipsActivity. onCreate builds or restores the three
 * fragments, lays out the views, attaches the adapter and then the page listener. The listener
 * keeps currentPage and the dots in step with the visible page. onClick reads currentPage to
 * decide whether an arrow pages, closes the screen on the first page, or opens the tips screen on
 * the last. The type, digitalInterviewCode and questionJson extras are read once and forwarded
 * untouched, and the screen finishes when the tips screen answers 1001 to request 1000 or when any
 * COLESE_ACTIVITY result arrives.
 */
package com.branelix.review.activity.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branelix.review.R;
import com.branelix.review.activity.adapter.FragmentListPagerAdapter;
import com.branelix.review.activity.fragment.FirstPartFragment;
import com.branelix.review.activity.fragment.SecondPartFragment;
import com.branelix.review.activity.fragment.ThirdPartFragment;
import com.branelix.review.activity.utilTool.CodeUtils;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three fragment fields are saved under their class names in onSaveInstanceState and
     * looked up by those names on re-creation.
     */
    public Fragment fragmentOne;
    public Fragment fragmentTwo;
    public Fragment fragmentThree;
    private RelativeLayout splashLayout;
    private Drawable selectedDot, unselectedDot;
    /**
     * Static, so the pager is shared by every instance of this class and replaced by each
     * onCreate.
     */
    public static ViewPager viewPager;
    private ImageView ivLeft, ivRight;
    /**
     * Index of the page last reported by onPageSelected. The arrow buttons rely on it, and
     * setCurrentItem updates it through the listener.
     */
    private int currentPage = 0;
    private View dotOne, dotTwo, dotThree;
    private int type;
    private String digitalInterviewCode;

    private String questionJson;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * ViewPager预加载页面数
     */
    private int OffscreenPageLimit = 3;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start creates the fragments; list order here is page order in the pager.
        if (savedInstanceState == null) {
            fragmentOne = FirstPartFragment.instantiate(this, FirstPartFragment.class.getName());
            fragmentTwo = SecondPartFragment.instantiate(this, SecondPartFragment.class.getName());
            fragmentThree = ThirdPartFragment.instantiate(this, ThirdPartFragment.class.getName());
            fragments.add(fragmentOne);
            fragments.add(fragmentTwo);
            fragments.add(fragmentThree);
        } else {
            // On re-creation the fragment manager already holds the fragments, so they are fetched
            // by the keys written in onSaveInstanceState instead of created anew.
            fragmentOne = getSupportFragmentManager().getFragment(savedInstanceState, FirstPartFragment.class.getName());
            fragmentTwo = getSupportFragmentManager().getFragment(savedInstanceState, SecondPartFragment.class.getName());
            fragmentThree = getSupportFragmentManager().getFragment(savedInstanceState, ThirdPartFragment.class.getName());
            fragments.add(fragmentOne);
            fragments.add(fragmentTwo);
            fragments.add(fragmentThree);
        }
        setContentView(R.layout.activity_splash);
        initViews();
        setupViewPager(fragments);
        // The page listener goes on viewPager, so this must come after setupViewPager, which
        // assigns the pager.
        setupPageListener();
    }

    private void setupPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dot backgrounds follow the page index; only indexes 0 to 2 exist, one per
                // fragment.
                currentPage = position;
                if (currentPage == 0) {
                    dotOne.setBackground(selectedDot);
                    dotTwo.setBackground(unselectedDot);
                    dotThree.setBackground(unselectedDot);
                } else if (currentPage == 1) {
                    dotTwo.setBackground(selectedDot);
                    dotOne.setBackground(unselectedDot);
                    dotThree.setBackground(unselectedDot);
                } else if (currentPage == 2) {
                    dotThree.setBackground(selectedDot);
                    dotTwo.setBackground(unselectedDot);
                    dotOne.setBackground(unselectedDot);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViews() {
        dotOne = this.findViewById(R.id.view_dotone);
        dotTwo = this.findViewById(R.id.view_dottwo);
        dotThree = this.findViewById(R.id.view_dotthree);
        ivLeft = (ImageView) this.findViewById(R.id.iv_left);
        ivRight = (ImageView) this.findViewById(R.id.iv_right);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        splashLayout = (RelativeLayout) this.findViewById(R.id.rel_splash);
        Resources res = getApplicationContext().getResources();
        selectedDot = res.getDrawable(R.drawable.green_circle);
        unselectedDot = res.getDrawable(R.drawable.grey_circle);
        // The first dot starts selected to match page 0.
        dotOne.setBackground(selectedDot);
        dotTwo.setBackground(unselectedDot);
        dotThree.setBackground(unselectedDot);
        // The flow extras are kept only to forward them in openInterviewTips.
        type = this.getIntent().getIntExtra("type", 0);
        digitalInterviewCode = this.getIntent().getStringExtra("digitalInterviewCode");
        questionJson = this.getIntent().getStringExtra("questionJson");


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 配置ViewPager
     */
    private void setupViewPager(ArrayList<Fragment> data) {
        // 设置ViewPager
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        // The adapter gets the fragments in page order. The offscreen limit set below (3) exceeds
        // the two neighbours any page can have, so all three fragments stay alive while paging.
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), data);
        viewPager.setAdapter(pagerAdapter);

        // 设置缓存
        viewPager.setOffscreenPageLimit(OffscreenPageLimit);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_left:
                // On the first page the left arrow leaves the screen instead of paging.
                if (currentPage > 0) {
                    viewPager.setCurrentItem(currentPage - 1);
                } else if (currentPage == 0) {
                    this.finish();
                }
                break;
            case R.id.iv_right:
                // 2 is the last page index; from there the right arrow opens the tips screen.
                if (currentPage < 2) {
                    viewPager.setCurrentItem(currentPage + 1);
                } else if (currentPage == 2) {
                    openInterviewTips();
                }
                break;
        }
    }

    /**
     * 界面跳转
     */
    private void openInterviewTips() {
        Intent intent = new Intent(this, InterviewTipsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("digitalInterviewCode", digitalInterviewCode);
        intent.putExtra("questionJson", questionJson);
        // Request 1000 pairs with the 1001 check in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1001 is tied to request 1000; COLESE_ACTIVITY closes this screen from any
        // request.
        if (requestCode == 1000 && resultCode == 1001) {
            this.finish();
        } else if (resultCode == CodeUtils.COLESE_ACTIVITY) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the lookups in onCreate, so the same fragment instances are restored.
        getSupportFragmentManager().putFragment(outState, FirstPartFragment.class.getName(), fragmentOne);
        getSupportFragmentManager().putFragment(outState, SecondPartFragment.class.getName(), fragmentTwo);
        getSupportFragmentManager().putFragment(outState, ThirdPartFragment.class.getName(), fragmentThree);

    }
}
