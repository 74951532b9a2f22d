/*
 * Runs one recorded answer of a video interview. The question text comes from the launching
 * intent, a 30-second reading countdown runs, then a 3-2-1 countdown, then up to 120 seconds of
 * front-camera video is recorded into the app's files directory. Worker threads chain these
 * phases: QuestionTimerThread or a record tap starts CountDownThread, which starts
 * RecordTimerThread, which calls startRecording. Each thread posts its UI changes through
 * runOnUiThread and reads shared flags such as isQuestionTimerActive and isRecordingActive to
 * leave early. A further thread polls the recorder's peak amplitude, and a Handler maps it onto
 * thirteen volume images. The screen closes with GET_NEXT_QUESTION while questions remain; on the
 * last question it launches TestFinishActivity or UploadVideoStartActivity and returns
 * COLESE_ACTIVITY.
 */
package com.branelix.review.activity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branelix.review.R;
import com.branelix.review.activity.utilTool.CodeUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecoderActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * 是否是最后一题
	 */
	private Boolean isLastQuestion;




	/**
	 * 屏幕宽
	 */
	private int screenWidth;
	/**
	 * 屏幕高
	 */
	private int screenHeight;
	/**
	 * 摄像头是否支持自动聚焦
	 */
	private boolean isAutoFocusSupported;
	
	/**
	 * Forwarded to the next screen when the last question ends.
	 */
	private String digitalInterviewCode;
	/**
	 * Names the output file, so question 3 is written as 3.mp4.
	 */
	private int questionNum;

	private ImageView recordButton;
	private ImageView stopButton;
	/**
	 * Set by startRecording and cleared by stopRecording; updateButtons and the back dialog read
	 * it to tell whether a recording is under way.
	 */
	private boolean isRecordRequested;
	private Camera camera;
	private String storageDirectory;
	private String videoPath;
	private String videoExtension = ".mp4";
	private MediaRecorder mediaRecorder;
	private boolean isRecording;
	private boolean isSdCardMounted;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Dialog backDialog;
	private TextView backText;
	private TextView titleText;
	private TextView timeText;
	private TextView questionText;
	private TextView questionDetailText;
	private RecordTimerThread recordTimer;
	private RelativeLayout layout30s;
	/**
	 * Seconds shown by the reading countdown, decremented on the UI thread after each display, so
	 * the 31 ticks show 30s down to 0s.
	 */
	private int questionCountdown = 30;
	/**
	 * Remaining recording seconds, shown as m:ss; 120 shows "2:00" and 65 shows "1:05".
	 */
	private int recordCountdown = 120;
	/**
	 * Seconds elapsed, fed to the progress bar, whose max is 120.
	 */
	private int elapsedProgress = 0;
	/**
	 * Cleared by a record tap, by RecordTimerThread and by stopRecording; QuestionTimerThread
	 * checks it after each sleep and stops.
	 */
	private Boolean isQuestionTimerActive = true;
	/**
	 * Cleared when the answer ends; RecordTimerThread checks it on every pass and leaves its loop.
	 */
	private Boolean isRecordingActive = true;
	private Boolean isStopped = true;
	/**
	 * Incremented by RecordTimerThread after each full one-second sleep; the stop button does
	 * nothing while it is 10 or less, and its parity blinks the red indicator.
	 */
	private int recordedSeconds = 0;
	private QuestionTimerThread questionTimer;
	private TextView text30s;
	private boolean isQuestionDetailOpen = false;
	private LinearLayout layoutMoreQuestion;
	private RelativeLayout layoutQuestionDetail;
	private ImageView openQuestionImage;
	private TextView warningText;
	private ImageView recordIndicatorImage;
	private ImageView countDownImage;
	private int interviewType;

	private ProgressBar progressBar;
	private RelativeLayout layoutBar;
	private ImageView volumeImage;
	private TextView volumeNumberText;

	/**
	 * Polls the recorder while isRecording is true. startMediaRecorder sets that flag before
	 * starting this thread, so the loop condition holds on entry, and stopRecording clears it to
	 * end the loop.
	 */
	Thread volumeThread = new Thread(new Runnable() {
		@Override
		public void run() {
			while (isRecording){//如果正在录制
				try {
					// The amplitude travels as msg.what. getMaxAmplitude returns the peak since the
					// previous call, so each value covers about the last 100 ms. A recorder that
					// stopRecording has just released throws here; that is logged, and the loop
					// ends on the cleared flag.
					volumeHandler.sendEmptyMessage(mediaRecorder.getMaxAmplitude());//发送音量到handler
					Thread.sleep(100);//设置100毫秒读一次
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	});


	/**
	 * Built during construction on the UI thread, so handleMessage runs there and may change
	 * volumeImage. Most bands are 400 wide, but the two between 2900 and 3900 are 500 wide. An
	 * amplitude of 1000 falls in (900, 1300] and shows volume04, 0 shows volume01, and anything
	 * above 4700 shows volume13.
	 */
	private Handler volumeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what<=100){
				volumeImage.setImageResource(R.drawable.volume01);
			}else if(msg.what>100&&msg.what<=500){
				volumeImage.setImageResource(R.drawable.volume02);
			}else if(msg.what>500&&msg.what<=900){
				volumeImage.setImageResource(R.drawable.volume03);
			}else if(msg.what>900&&msg.what<=1300){
				volumeImage.setImageResource(R.drawable.volume04);
			}else if(msg.what>1300&&msg.what<=1700){
				volumeImage.setImageResource(R.drawable.volume05);
			}else if(msg.what>1700&&msg.what<=2100){
				volumeImage.setImageResource(R.drawable.volume06);
			}else if(msg.what>2100&&msg.what<=2500){
				volumeImage.setImageResource(R.drawable.volume07);
			}else if(msg.what>2500&&msg.what<=2900){
				volumeImage.setImageResource(R.drawable.volume08);
			}else if(msg.what>2900&&msg.what<=3400){
				volumeImage.setImageResource(R.drawable.volume09);
			}else if(msg.what>3400&&msg.what<=3900){
				volumeImage.setImageResource(R.drawable.volume10);
			}else if(msg.what>3900&&msg.what<=4300){
				volumeImage.setImageResource(R.drawable.volume11);
			}else if(msg.what>4300&&msg.what<=4700){
				volumeImage.setImageResource(R.drawable.volume12);
			}else{
				volumeImage.setImageResource(R.drawable.volume13);
			}
		};
	};










	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_recoder);
		initViews();
		initListeners();
		// These extras are not used until recording starts or the screen finishes, so reading them
		// after initViews has started the reading timer is early enough.
		isLastQuestion = getIntent().getBooleanExtra("lastQuestion",false);

		digitalInterviewCode = getIntent().getStringExtra("digitalInterviewCode");
		questionNum = getIntent().getIntExtra("questionNum", 0);
	}

	private void initViews() {
		WindowManager manager = RecoderActivity.this.getWindowManager();
		screenWidth = manager.getDefaultDisplay().getWidth();
		screenHeight = manager.getDefaultDisplay().getHeight();
		// Type 1 is the formal interview, which hides the title and writes videos to the top of
		// the files directory; other values count as practice.
		interviewType = getIntent().getIntExtra("type",0);
		recordButton = (ImageView) findViewById(R.id.record);
		stopButton = (ImageView) findViewById(R.id.stop);
		surfaceView = (SurfaceView) findViewById(R.id.sView);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
		// The preview gets three quarters of the screen height. Because this runs before the first
		// layout pass, editing the params object in place takes effect without setLayoutParams.
		params.height = screenHeight*3/4;
		surfaceHolder = surfaceView.getHolder();
		// Push buffers were required for camera preview surfaces on old Android versions; newer
		// versions ignore this setting.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The callback opens the front camera and starts the preview as soon as the surface
		// exists, so the preview shows during the reading countdown.
		surfaceHolder.addCallback(new PreviewSurfaceCallback());
		// Stop stays disabled until updateButtons runs after recording has started.
		stopButton.setEnabled(false);
		


		progressBar = (ProgressBar)findViewById(R.id.bar_30s);



		
	
	
		countDownImage = (ImageView)findViewById(R.id.iv_count_down);
		
		backText = (TextView) findViewById(R.id.tv_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		timeText = (TextView) findViewById(R.id.time);
		questionText = (TextView) findViewById(R.id.tv_question);
		questionDetailText = (TextView) findViewById(R.id.tv_questionDetails);
		layoutBar = (RelativeLayout)findViewById(R.id.layout_bar);
		volumeImage = (ImageView)findViewById(R.id.volume);
		volumeNumberText = (TextView)findViewById(R.id.volume_number);
		volumeNumberText.bringToFront();
		questionDetailText.setMovementMethod(ScrollingMovementMethod.getInstance());
		layoutQuestionDetail = (RelativeLayout)findViewById(R.id.layout_question_detail);
		openQuestionImage = (ImageView)findViewById(R.id.iv_open_question);
		warningText = (TextView)findViewById(R.id.tv_tishi);
		// Colors every match of the red-word string inside the notice text; see highlightKeyword.
		warningText.setText(highlightKeyword(this,getString(R.string.tishi),getString(R.string.redword)));
		recordIndicatorImage = (ImageView)findViewById(R.id.iv_record);

		// A tap on the question area switches between the short question line and the scrollable
		// full text, and swaps the open/close icon.
		layoutQuestionDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isQuestionDetailOpen) {
					isQuestionDetailOpen = false;
					questionText.setVisibility(View.VISIBLE);
					questionDetailText.setVisibility(View.GONE);
					openQuestionImage.setImageResource(R.drawable.openquestion);
				}else {
					isQuestionDetailOpen = true;
					questionText.setVisibility(View.GONE);
					questionDetailText.setVisibility(View.VISIBLE);
					openQuestionImage.setImageResource(R.drawable.closequestion);
				}
			}
		});
		layoutMoreQuestion = (LinearLayout)findViewById(R.id.layout_moreQuestion);
		layout30s = (RelativeLayout)findViewById(R.id.layout_30sback);
		text30s = (TextView)findViewById(R.id.tv_30s);
		// The "questionDetail" extra must be present, because toHalfWidth calls toCharArray on it.
		String questionDetail = toHalfWidth(getIntent().getStringExtra("questionDetail"));
		questionText.setText(questionDetail);
		questionDetailText.setText(questionDetail);
		// More than 50 characters after conversion shows the expand control; exactly 50 keeps it
		// hidden.
		if (questionDetail.length() > 50 ){
			layoutMoreQuestion.setVisibility(View.VISIBLE);
		}else {
			layoutMoreQuestion.setVisibility(View.GONE);
		}
		// onClick checks this flag before it handles any button, the back link included.
		isSdCardMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		isAutoFocusSupported = false;
		isRecordRequested = false;
		if (isSdCardMounted) {
			storageDirectory = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		if (interviewType == 1){//正式面试
			titleText.setVisibility(View.GONE);
		}

		// The reading countdown starts as soon as the views are ready, with no tap needed.
		questionTimer = new QuestionTimerThread();
		questionTimer.start();
	}

	private void initListeners() {
		recordButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		backText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every tap is refused with a toast while storage is not mounted.
		if (!isSdCardMounted) {
			showToast2("SDCard is Invalid");
			return;
		}
		switch (v.getId()) {
		case R.id.record:
			// Disabled at once, so a second tap cannot start a second countdown.
			recordButton.setEnabled(false);
			// QuestionTimerThread sees this after its current sleep and stops, so it does not
			// start a second CountDownThread at the end of its 30 seconds.
			isQuestionTimerActive = false;
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					// onClick already runs on the UI thread, so this runnable runs at once.
					layout30s.setVisibility(View.GONE);
				}

			});

			new CountDownThread().start();


			break;
		case R.id.stop:

			// recordedSeconds counts whole seconds since the record timer began, so stop works
			// from the 11th counted second onward.
			if (recordedSeconds <= 10) {
				Toast.makeText(this,getString(R.string.time_cant_10s), Toast.LENGTH_SHORT).show();
				return;
			}
			// Cleared before release so that RecordTimerThread leaves its loop at its next pass
			// and does not also reach its 120-second finish.
			isRecordingActive = false;
			stopRecording();
			if (isLastQuestion) {
				if (interviewType  == 0){
					startActivity(new Intent(this, TestFinishActivity.class));
					// The result is set before finish so that the calling screen receives it.
					setResult(CodeUtils.COLESE_ACTIVITY);
					finish();
				}else {
					Intent intent = new Intent(this,UploadVideoStartActivity.class);
					intent.putExtra("digitalInterviewCode",digitalInterviewCode);
					startActivity(intent);
					setResult(CodeUtils.COLESE_ACTIVITY);
					finish();
				}
			} else {
				finishWithNextQuestion();
			}

			break;
		case R.id.tv_back:
			showBackDialog();
			break;
		}
	}




	// 弹出确认返回的对话框
	public void showBackDialog() {
		// Dialog width is five sixths of the screen width, and the nominal height is three
		// quarters of the width. On a 1080-pixel-wide screen that gives width 900 and height 810,
		// so text margins of 90, a button bottom margin of 40 (810/20 in integer division) and a
		// button row height of 81.
		backDialog = new AlertDialog.Builder(this).create();
		View layout = LayoutInflater.from(RecoderActivity.this).inflate(R.layout.dialog_back_notifition, null);
		int dialogWidth = (getWindowManager().getDefaultDisplay().getWidth()/6)*5;
		int dialogHeight = (getWindowManager().getDefaultDisplay().getWidth()/4)*3;
		TextView contentText = (TextView)layout.findViewById(R.id.tv_unfollownotice);
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
		contentParams.leftMargin = dialogWidth/10;
		contentParams.rightMargin = dialogWidth/10;
		contentText.setLayoutParams(contentParams);
		LinearLayout buttonsLayout = (LinearLayout)layout.findViewById(R.id.layout_btn);
		RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) buttonsLayout.getLayoutParams();
		buttonParams.bottomMargin =dialogHeight/20;
		buttonParams.height = dialogHeight/10;
		buttonsLayout.setLayoutParams(buttonParams);
		layout.findViewById(R.id.layout_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backDialog.dismiss();
			}
		});
		layout.findViewById(R.id.layout_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(CodeUtils.COLESE_ACTIVITY );
				// Releases camera and recorder only while a recording was requested; onStop still
				// calls stopRecording when the screen finishes.
				if (isRecordRequested) {
					stopRecording();
				}
				RecoderActivity.this.finish();
				backDialog.dismiss();
			}
		});
		// The custom layout is installed on the window after show(), and the computed width is
		// then applied through the window attributes.
		backDialog.show();
		backDialog.getWindow().setContentView(layout);
		WindowManager.LayoutParams params = backDialog.getWindow().getAttributes();
		params.width = dialogWidth;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		backDialog.getWindow().setAttributes(params);
	}

	private void finishWithNextQuestion() {
		// Tells the caller to present the following question.
		setResult(CodeUtils.GET_NEXT_QUESTION);

		finish();
	}
	/**
	 * Turns full-width forms into ASCII. U+3000 (12288) becomes a space, and U+FF01 to U+FF5E
	 * shift down by 65248, so a full-width 'Ａ' (65313) becomes 'A' (65). All other characters are
	 * kept, and an empty string returns empty.
	 */
	public static String toHalfWidth(String string) {
			char[] c = string.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == 12288) { // 全角空(char)12288 半角空(char)32
					c[i] = (char) 32;
				} else if (c[i] > '\uff00' && c[i] < '\uff5f') {// 除空格(char)32外去其他半角(char)32-126
					c[i] = (char) (c[i] - 65248);
				}
			}
		return new String(c);
	}
	/**
	 * The camera is opened before the recorder because startMediaRecorder hands the unlocked
	 * camera to MediaRecorder. updateButtons then reflects isRecordRequested.
	 */
	private void startRecording()  {
		isRecordRequested = true;
		try {
			openCamera();
			startMediaRecorder();
		} catch (IOException e) {
			e.printStackTrace();
			// Without a camera or recorder there is no video: the screen closes with no result,
			// so the question screen offers the same question again.
			showToast2(getString(R.string.record_fail));
			stopRecording();
			finish();
		}

		updateButtons();
	}
	/**
	 * Clears every run flag so that the timer and volume threads leave their loops, then releases
	 * the recorder before the camera it was using. Repeated calls from the finish paths, onStop
	 * and onDestroy are harmless because both release methods check for null.
	 */
	private void stopRecording() {
		isRecording = false;
		isRecordRequested = false;
		isQuestionTimerActive = false;
		isRecordingActive = false;
		isStopped = false;
		releaseRecorder();
		releaseCamera();
		updateButtons();
	}

	/**
	 * The two buttons are always opposite: record is enabled only while no recording is requested.
	 */
	private void updateButtons() {
		if (isRecordRequested) {
			recordButton.setEnabled(false);
			stopButton.setEnabled(true);
		} else {
			recordButton.setEnabled(true);
			stopButton.setEnabled(false);
			videoPath = null;
		}
	}

	/**
	 * Any camera already held, for example the one surfaceCreated opened, is released and
	 * reopened. A failing Camera.open is rethrown as IOException so that the single catch in
	 * startRecording handles it.
	 */
	private void openCamera() throws IOException {
		if (camera != null) {
			releaseCamera();
		}
		int cameraId = findFrontCameraId();
		if (cameraId == -1) {
			cameraId = findFrontCameraId();
		}
		


		try {
			camera = Camera.open(cameraId);
		} catch (Exception e) {
			throw new IOException(e);
		}
		configureCamera();
		camera.setPreviewDisplay(surfaceHolder);
		camera.startPreview();
		if (isAutoFocusSupported)
			camera.autoFocus(null);
		// unlock lets MediaRecorder take the camera in startMediaRecorder; it comes after the
		// preview has started and before setCamera.
		camera.unlock();
	}

	/**
	 * Returns the index of the first front-facing camera, or -1 when there is none.
	 */
	private int findFrontCameraId() {
		int cameraId = -1;
		CameraInfo cameraInfo = new CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; ++i) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
				break;
			}
		}
		return cameraId;
	}

	/**
	 * MediaRecorder needs this order: camera and sources, then output format, then encoders and
	 * video settings, then output file, prepare and start. Setting an encoder before the output
	 * format throws IllegalStateException. The bit rate here is 1024*1024 = 1,048,576 bits per
	 * second.
	 */
	private void startMediaRecorder() throws IOException {
		if (mediaRecorder != null) {
			releaseRecorder();
		}
		File path = createVideoFile();
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setCamera(camera);
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setVideoSize(640,480);
		// Stores a 270-degree rotation hint in the MP4 file, so players rotate the 640x480 frames
		// when showing them.
		mediaRecorder.setOrientationHint(270);
		mediaRecorder.setVideoEncodingBitRate(1024*1024);
		mediaRecorder.setOutputFile(path.getAbsolutePath());
		mediaRecorder.prepare();
		mediaRecorder.start();
		// Set before volumeThread starts so that its loop condition holds on entry.
		isRecording = true;
			volumeImage.setVisibility(View.VISIBLE);
			volumeThread.start();
			volumeImage.bringToFront();

	}

	/**
	 * Formal interviews (type 1) write to filesDir/questionNum.mp4, and all others write to
	 * filesDir/test/questionNum.mp4; question 2 in a practice run goes to test/2.mp4. Missing
	 * parent folders and the file itself are created, and an existing file is reused as the output
	 * path.
	 */
	private File createVideoFile() throws IOException {
		if (interviewType == 1){//正式面试
			videoPath = getFilesDir()+File.separator+questionNum+videoExtension;
		}else {
			videoPath = getFilesDir()+File.separator +"test"+File.separator+ questionNum+videoExtension;
		}

		File file = new File(videoPath);
		if (!file.exists()) {
			File parentFile = file.getParentFile();
			if (!parentFile.exists())
				parentFile.mkdirs();
			file.createNewFile();
		}
		return file;
	}

	/**
	 * lock takes the camera back from MediaRecorder before release. A RuntimeException is logged
	 * rather than thrown, so callers such as onStop carry on.
	 */
	private void releaseCamera() {
		if (camera != null)
			try {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.lock();
				camera.release();
				camera = null;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			// The error listener and preview display are detached before stop.
			mediaRecorder.setOnErrorListener(null);
			mediaRecorder.setPreviewDisplay(null);
			try {
				// MediaRecorder.stop throws a RuntimeException when no valid data was recorded.
				// The exception is caught and logged, and the recorder is still released below.
				mediaRecorder.stop();
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// A non-null recorder is found here only when an exception skipped the release
				// above.
				if (mediaRecorder != null) {
					mediaRecorder.release();
					mediaRecorder = null;
				}
			}
		}
	}

	 /**
	  * Holds the size chosen by getOptimalPreviewSize in configureCamera.
	  */
	 Camera.Size optimalPreviewSize;

	public void configureCamera() {
		if(camera!=null){
			List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
			if (sizes!=null){
				// The screen sides are passed long side first, so a 1080x1920 portrait screen asks
				// for 1920x1080.
				int maxsize = Math.max(screenWidth, screenHeight);
				int minsize = Math.min(screenWidth, screenHeight);
				optimalPreviewSize = getOptimalPreviewSize(maxsize,minsize,sizes);
			}
			Camera.Parameters params = camera.getParameters();
			// Preview and picture sizes use the same 640x480 as the recorder's video size, and the
			// display is turned 90 degrees.
			params.setPreviewSize(640, 480);
			params.setPictureSize(640, 480);
			camera.setDisplayOrientation(90);
			List<String> focusModes = params.getSupportedFocusModes();
			// When "auto" is listed, isAutoFocusSupported makes openCamera and surfaceChanged call
			// autoFocus, and continuous-video focus is set if the camera lists it too.
			if (focusModes.contains("auto")) {
				isAutoFocusSupported = true;
				if (focusModes.contains("continuous-video"))
					params.setFocusMode("continuous-video");
			}
			// Nothing set on params reaches the camera until this call.
			camera.setParameters(params);
		}
	}

	@SuppressWarnings("deprecation")
	public class PreviewSurfaceCallback implements SurfaceHolder.Callback {
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			int cameraId = findFrontCameraId();
			if (cameraId == -1) {
				cameraId = findFrontCameraId();
			}
			// Opens a camera only if none is held. On failure the camera is released and left
			// null, so openCamera tries again when recording starts.
			if (camera == null)
				try {
					camera = Camera.open(cameraId);
					configureCamera();
					camera.setPreviewDisplay(holder);
				} catch (IOException | RuntimeException e) {
					releaseCamera();
					e.printStackTrace();
				}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (camera != null) {
				// Starts the preview on every surface change once a camera is open. The unlock
				// here is undone later, because openCamera releases this instance and opens a new
				// one for recording.
				camera.startPreview();
				if (isAutoFocusSupported)
					camera.autoFocus(null);
				camera.unlock();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// When the surface goes away, both devices are freed; later stopRecording calls then
			// find them null and skip them.
			if (camera != null) {
				releaseCamera();
				releaseRecorder();
			}
		}
	}

	/**
	 * Posts 31 ticks one second apart. After each sleep it stops if isQuestionTimerActive was
	 * cleared. After the tick that shows 0s, it hides the reading overlay and starts the record
	 * countdown itself.
	 */
	class QuestionTimerThread extends Thread{
		@Override
		public void run() {
			super.run();

			for (int j = 0; j <=30; j++) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						text30s.setText(questionCountdown +"s");
						questionCountdown--;
					}
				});
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Checked after the sleep, so a record tap takes effect within one second.
				if (!isQuestionTimerActive)
					break;
				if (j == 30) {
					runOnUiThread(new Runnable(){

						@Override
						public void run() {

							layout30s.setVisibility(View.GONE);
						}

					});
					if (j == 30 ){
						new CountDownThread().start();
					}
				}
			}
		}
	}

	/**
	 * Shows 3, 2 and 1 one second apart. On the fourth step it hides the image and starts
	 * RecordTimerThread from the UI thread; the final sleep after that step does not delay
	 * recording.
	 */
	class CountDownThread extends Thread{
		@Override
		public void run() {
			super.run();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					recordButton.setEnabled(false);
				}
			});
			for (int i=3;i>=0;i--){

				if (i == 3){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							countDownImage.setVisibility(View.VISIBLE);
							countDownImage.setImageResource(R.drawable.time_03);
							// Resets the clock to the full two minutes before recording begins.
							timeText.setText("2:00");
						}
					});

				}else if (i == 2){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							countDownImage.setImageResource(R.drawable.time_02);
						}
					});
				}else if (i==1){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							countDownImage.setImageResource(R.drawable.time_01);
						}
					});
				}else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							countDownImage.setVisibility(View.GONE);
							layoutBar.setVisibility(View.VISIBLE);
							recordTimer = new RecordTimerThread();
							recordTimer.start();
						}
					});

				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}


		}
	}

	/**
	 * Starts recording on the UI thread, then posts up to 121 one-second ticks. They show 2:00
	 * down to 0:00 while elapsedProgress fills the bar from 0 to 120.
	 */
	class RecordTimerThread extends Thread{
		@Override
		public void run() {
			super.run();

			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					startRecording();
					isQuestionTimerActive = false;
					stopButton.setVisibility(View.VISIBLE);
					recordButton.setVisibility(View.GONE);

					progressBar.setMax(120);
					progressBar.setProgress(recordCountdown);
				}
			});
			for (int i = 0; i <= 120; i++) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Blinks the red dot: it is shown on even counted seconds and hidden on
						// odd ones.
						if (recordedSeconds % 2 == 0){
							recordIndicatorImage.setVisibility(View.VISIBLE);
						}else {
							recordIndicatorImage.setVisibility(View.GONE);
						}
						// 120 shows "2:00", 75 shows "1:15" and 68 shows "1:08", where the zero is
						// padded because 8 is at most 9.
						if (recordCountdown % 60 == 0) {
							timeText.setText((recordCountdown / 60) + ":00");
							}else if (recordCountdown % 60 > 9) {
							timeText.setText((recordCountdown / 60) + ":" + (recordCountdown % 60));
							} else {
							timeText.setText((recordCountdown / 60) + ":0" + (recordCountdown % 60));
						}
						progressBar.setProgress(elapsedProgress);
						recordCountdown--;
						elapsedProgress++;
					}
				});

				// The stop button and stopRecording clear this flag, which ends the loop on its
				// next pass.
				if (!isRecordingActive)
					break;
				// Reached after 120 sleeps, about two minutes after recording began. The timeout
				// ends the answer as the stop button does, but without the 10-second minimum.
				if (i == 120 ){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On timeout, the last question goes where the stop button sends it:
							// TestFinishActivity for a practice (type 0), UploadVideoStartActivity
							// otherwise.
							if (isLastQuestion){
								stopRecording();
							Intent intent = new Intent(RecoderActivity.this,interviewType == 0 ? TestFinishActivity.class : UploadVideoStartActivity.class);
								intent.putExtra("digitalInterviewCode", digitalInterviewCode);
							startActivity(intent);
								setResult(CodeUtils.COLESE_ACTIVITY);
							finish();
							}else{
								stopRecording();
								finishWithNextQuestion();
							}

						}
					});

				}
				try {
					sleep(1000);
					// Counted only after a full sleep; an interrupted sleep adds nothing.
					recordedSeconds++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onStop() {
		// Clears the run flags, so the reading and record timers stop at their next check, and it
		// frees camera and recorder.
		stopRecording();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// After onStop has run, this second stopRecording finds both devices already null.
		stopRecording();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Unlike the back link, the back key closes the screen at once without the dialog; onStop
		// then releases the devices.
		setResult(CodeUtils.COLESE_ACTIVITY);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showToast2(String message){
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Returns an exact width and height match if one is listed. Otherwise it returns the size
	 * whose aspect ratio is closest to width/height and within 0.1 of it, or null when none is
	 * that close. For 1920x1080 (ratio 1.778), 1280x720 qualifies, while 640x480 (1.333, off by
	 * 0.444) does not; on a tie the earlier size is kept.
	 */
	protected Size getOptimalPreviewSize(int width, int height, List<Size> sizes) {
		for (Size size : sizes) {
			if (size.width == width && size.height == height) {
				return size;
			}
		}

		float targetRatio = (float) width / height;
		float minDiff = 0.1f;
		Size result = null;

		for (Size size : sizes) {
			float sizeRatio = (float) size.width / size.height;
			float diff = Math.abs(targetRatio - sizeRatio);
			if (diff < minDiff) {
				minDiff = diff;
				result = size;

			}
		}

		return result;
	}

	/**
	 * The keyword is compiled as a regular expression, so characters such as '.' or '(' in it act
	 * as pattern syntax. Each non-overlapping match gets a red span whose exclusive flags keep it
	 * from growing when text is inserted at its edges.
	 */
	public static CharSequence highlightKeyword(Context context,String source, String keyword){
		SpannableStringBuilder builder = new SpannableStringBuilder(source);
		Pattern pattern = Pattern.compile(keyword);
		Matcher matcher = pattern.matcher(source);
		while (matcher.find()){
			ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
			builder.setSpan(span,matcher.start(),matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

}
