/*
 * Collects a meeting code in three input boxes, asks the server for the meeting behind it, then
 * starts the video chat. Typing a third character into a box moves focus forward, and pressing
 * delete in an empty box moves it back. The next button joins the trimmed parts and runs
 * ChannelIdFetchTask, whose background call goes through DataHelper. On Code 0 its result is kept
 * in meetingInfo and swaps the input layout for the start layout. The start button, shown only
 * after that success, passes the meeting fields to VideoChatViewActivity.
 */
package com.branelix.review.activity.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branelix.review.R;
import com.branelix.review.activity.been.MeetingJson;
import com.branelix.review.activity.utilTool.DataHelper;
import com.branelix.review.activity.utilTool.ToastUtils;

public class LiveVideoActivity extends BaseActivity implements View.OnClickListener {
    private EditText codeInput1;
    private EditText codeInput2;
    private EditText codeInput3;
    private TextView nextButton;
    private TextView startButton;
    private ImageView backIcon;
    private DataHelper dataHelper;
    private String companyName;
    private String positionName;
    private TextView startText;
    /**
     * Set only by handleResult and read by the start-button handler, which is reachable only after
     * a Code 0 reply has made that button visible.
     */
    private MeetingJson meetingInfo;
    private RelativeLayout startLayout;
    private RelativeLayout videoLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livevideo);
        dataHelper = new DataHelper();
        startText = (TextView)findViewById(R.id.tv_start_text);
        codeInput1 = (EditText)findViewById(R.id.et_input_01);
        codeInput2 = (EditText)findViewById(R.id.et_input_02);
        codeInput3 = (EditText)findViewById(R.id.et_input_03);
        nextButton = (TextView)findViewById(R.id.btn_next);
        startButton = (TextView)findViewById(R.id.btn_next_start);
        backIcon = (ImageView)findViewById(R.id.iv_back);

        startLayout = (RelativeLayout)findViewById(R.id.rel_livevideostart);
        videoLayout = (RelativeLayout)findViewById(R.id.rel_livevideo);
        // Wires the click, key and text listeners.
        initListeners();

        // Starts on the code-entry layout; handleResult flips these three visibilities once a
        // meeting is found.
        startLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);
    }

    private void initListeners() {
        backIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        codeInput1.setOnClickListener(this);
        codeInput2.setOnClickListener(this);
        codeInput3.setOnClickListener(this);
        codeInput1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the key still reach the EditText's own handling; the first
                // box has no earlier box to move back to.
                return false;
            }
        });
        codeInput2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete in an already empty second box moves focus to the first box; returning
                // false keeps the normal delete behaviour.
                if (keyCode == KeyEvent.KEYCODE_DEL && codeInput2.length() == 0){
                    codeInput1.requestFocus();
                }
                return false;
            }
        });
        codeInput3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && codeInput3.length() == 0){
                    codeInput2.requestFocus();
                }
                return false;
            }
        });

        codeInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Moves on only when the box holds exactly three characters, for example after
                // typing "123"; a length of 2 or 4 does not jump.
                if (!str.equals("") && str.length() == 3){
                    codeInput1.clearFocus();
                    codeInput2.requestFocus();
                }
            }
        });

        codeInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Same rule for the second box, handing focus to the third box.
                if (!str.equals("") && str.length() == 3){
                    codeInput2.clearFocus();
                    codeInput3.requestFocus();
                }
            }
        });

        codeInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The third box is the last one, so there is nothing to advance to.
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 功能描述：网络请求接口AsnyTask类管理网络请求
     */
    class ChannelIdFetchTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the UI thread. execute received a String[] as its varargs array, so params
            // is that very array and the cast holds; params[0] is the joined code.
            return fetchChannelId((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread, which is why handleResult may change views.
            handleResult((String) o);
        }

        /**
         * 功能描述：获取动态KEY网络请求接口参数
         * @param params
         * @return
         */
        protected String fetchChannelId(String... params) {
            // The endpoint is the serverUrl resource plus the GetDynamicKey1 path, sent with the
            // userToken resource and the joined code as the channel id.
            String strUrl = getResources().getString(R.string.serverUrl) + getResources().getString(R.string.GetDynamicKey1);
            String token = getResources().getString(R.string.userToken);
            String channelId = params[0];
            return dataHelper.GetChannelId(strUrl, token, channelId);
        }

        /**
         * 功能描述：获取动态KEY网络请求结果处理，解析返回的结果，成功时显示面试开始信息，失败时提示错误
         * @param result
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            // A null result changes nothing and shows no message.
            if(result != null){
                Gson gson = new Gson();
                meetingInfo = gson.fromJson(result,  MeetingJson.class);
                // On Code 0 the company and position fill the live_video_start_content format in
                // that order. Otherwise the server's Error text is toasted and the input layout
                // stays.
                if(meetingInfo.Code == 0){
                    companyName = meetingInfo.Data.companyName;
                    positionName = meetingInfo.Data.positionName;
                    String title = String.format(getResources().getString(R.string.live_video_start_content), companyName, positionName);
                    startText.setText(title);
                    startLayout.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                }else{
                    ToastUtils.showShortToast(LiveVideoActivity.this, meetingInfo.Error);
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                // Each box is trimmed before joining, so "123", " 456" and "789" give "123456789";
                // empty boxes still send a shorter code.
                String str1 = codeInput1.getText().toString().trim();
                String str2 = codeInput2.getText().toString().trim();
                String str3 = codeInput3.getText().toString().trim();
                String str = str1+str2+str3;
                new LiveVideoActivity.ChannelIdFetchTask().execute(new String[]{str});
                break;
            case R.id.btn_next_start:
                Intent intent = new Intent(LiveVideoActivity.this, VideoChatViewActivity.class);
                // All meeting values come from the last successful reply held in meetingInfo.
                intent.putExtra("logId", meetingInfo.Data.logId);
                intent.putExtra("detailsId", meetingInfo.Data.detailsId);
                intent.putExtra("ecHANEL", meetingInfo.Data.channelId);
                intent.putExtra("xdL_encr_key_", meetingInfo.Data.vendorKey);
                // The mode string is picked from encryption_mode_values by the index read from
                // getAgoraGlobal().
                String[] encryptionModes = getResources().getStringArray(R.array.encryption_mode_values);
                intent.putExtra("tOK_edsx_Mode", encryptionModes[getAgoraGlobal().a]);
                intent.putExtra("dynamicKey", meetingInfo.Data.DynamicKey);

                startActivity(intent);
                break;
        }
    }
}
