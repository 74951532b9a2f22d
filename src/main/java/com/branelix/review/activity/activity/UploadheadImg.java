/*
 * Lets a user photograph themselves with the system camera, square-crop the photo in the system
 * crop screen, preview it and upload it as a head image for the interview code from the launching
 * intent. The shared imageUri field is rewritten between steps so each result handler reads what
 * the previous step wrote: the camera fills myselfie.jpg and startCrop switches to Crop.jpg. An
 * upload tap chains three steps. FetchTokenTask gets a storage token, uploadFile sends a
 * re-cropped JPEG through the Qiniu UploadManager, and UploadTask reports the stored key to the
 * server. The upload button's clickable flag guards this chain and is restored on each failure
 * branch.
 */
package com.branelix.review.activity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.branelix.review.R;
import com.branelix.review.activity.been.ApplyResult;
import com.branelix.review.activity.been.FileUtils;
import com.branelix.review.activity.been.TokenJson;
import com.branelix.review.activity.utilTool.CodeUtils;
import com.branelix.review.activity.utilTool.DataHelper;
import com.branelix.review.activity.utilTool.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 上传头像
 */
public class UploadheadImg extends BaseActivity {
    /**
     * 缩放并居中裁剪为 size x size 的正方形图片
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int size) {
        // A null bitmap or a non-positive size yields null. An image with either side at or below
        // size is returned as is, neither scaled nor cut.
        if (bitmap == null || size <= 0) { return null; }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Scales the short side down to size, keeping the aspect ratio, then cuts out the centre
        // square. Example: 640x480 at size 480 gives smallSize 480 and bigSize 640, so w =
        // 640*480/480 = 640 and h = 480. Then x = (640-480)/2 = 80 and y = 0, so the 480x480
        // square starts 80 pixels from the left.
        if (width > size && height > size) {
            int smallSize = Math.min(width, height);
            int bigSize = Math.max(width, height);
            int w = size, h = size;
            if (width > height) {
                w = bigSize * size / smallSize;
            } else {
                h = bigSize * size / smallSize;
            }

            // An exception in either the scaling or the cutting step returns null, not the input
            // bitmap.
            Bitmap resizedBitmap = null;
            try {
                resizedBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            } catch (Exception e) {
                return null;
            }

            int x = (w - size) / 2, y = (h - size) / 2;

            Bitmap cutedBitmap = null;
            try {
                cutedBitmap = Bitmap.createBitmap(resizedBitmap, x, y, size, size);

                // The scaled copy is only an intermediate, so its pixel memory is released once
                // the square has been cut from it. The input bitmap is left to the caller.
                resizedBitmap.recycle();

                bitmap = cutedBitmap;
            } catch (Exception e) {
                return null;
            }
        }
        return bitmap;
    }

    /**
     * Kept from onCreate so the upload listener can query the active network again at tap time.
     */
    ConnectivityManager connectivityManager;
    /**
     * This connectivity snapshot is taken in onCreate and again on each upload tap, which checks
     * it.
     */
    NetworkInfo networkInfo;

    /**
     * selfieImage is the tap target that starts the camera. selfieSetImage shows the cropped
     * preview and takes its place once a photo is set.
     */
    private ImageView selfieImage, selfieSetImage;

    /**
     * onActivityResult makes uploadButton visible once a preview is shown. Its clickable flag also
     * serves as the in-progress guard for the upload chain.
     */
    private TextView uploadButton, takeSelfieText, takeSelfieReplaceText;

    //请求码
    private final int REQUEST_CODE_DOWNLOAD_SELFIE_IMAGE = 102;
    /**
     * onActivityResult switches on these codes. The camera code leads to startCrop, the _REPLACE
     * code reads the crop output, and the two download codes decode imageUri directly.
     */
    private final int REQUEST_CODE_DOWNLOAD_SELFIE_IMAGE_REPLACE = 103;
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 104;
    private final int REQUEST_CODE_CAPTURE_CAMEIA_REPLACE = 105;

    /**
     * Used by FetchTokenTask for the token request. UploadTask builds its own instance instead.
     */
    DataHelper dataHelper;
    /**
     * Comes from the launching intent's "digitalInterviewCode" extra and is null if that extra is
     * absent. UploadTask sends it along with the stored key.
     */
    String digitalInterviewCode;
    /**
     * Full-size bitmap decoded from the latest result. It is cropped to 480 once for the preview
     * and again when the upload file is written, so the same crop is shown and uploaded.
     */
    private Bitmap selfieBitmap;
    /**
     * Names myselfie.jpg while the camera runs and Crop.jpg after startCrop, so each result case
     * reads the file the previous activity wrote.
     */
    Uri imageUri;
    // 从qiniu获取的token
    String uploadToken;
    // 七牛上传管理类
    UploadManager uploadManager;
    /**
     * Held in a field so the dialog's own button listeners can dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_head_img);
        //有网络的情况下才可以上传
        //获取系统的网络连接管理类
        connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        networkInfo = connectivityManager.getActiveNetworkInfo();
        // Read once here. UploadTask later sends this value unchanged.
        digitalInterviewCode = getIntent().getStringExtra("digitalInterviewCode");
        // Builds the upload manager once, and every upload tap reuses it.
        this.initUploadManager();

        takeSelfieReplaceText = (TextView) findViewById(R.id.tv_take_selfie_replace);
        takeSelfieText = (TextView) findViewById(R.id.tv_take_selfie);
        selfieImage = (ImageView) findViewById(R.id.iv_selfie);
        selfieSetImage = (ImageView) findViewById(R.id.iv_selfie_set);
        uploadButton = (TextView) findViewById(R.id.tv_btn_upload);
        dataHelper = new DataHelper();

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back does not leave at once. The user confirms in showBackDialog, which finishes
                // with result 1006.
                showBackDialog();



            }
        });


        // 选择要上传的图片，这里是拍照获取
        selfieImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo goes to a fixed name in the app's external cache. Any old file is
                // deleted and an empty one created, so the camera writes into a fresh file. An
                // IOException here is only logged, and the camera is still started.
                File outputImage = new File(UploadheadImg.this.getExternalCacheDir(), "myselfie.jpg");
                try {
                    if (outputImage.exists()) {
                        outputImage.delete();
                    }
                    outputImage.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // imageUri 为 app 的相机位置，Uri（照片输入地址）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //如果版本Android 7.0 以上，就需要使用Fileprovider方式，进行content://的方式
                    imageUri = FileProvider.getUriForFile(UploadheadImg.this, "com.branelix.review.fileprovider", outputImage);
                } else {
                    // Below Android 7.0 a plain file URI is handed to the camera.
                    imageUri = Uri.fromFile(outputImage);
                }


                //调用系统相机，进行拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The result arrives in onActivityResult, which passes the photo on to startCrop.
                startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
            }
        });

        //重新拍照的逻辑，点击后进行拍摄，拍照成功后显示重新拍照
        takeSelfieReplaceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the first photo tap: it overwrites myselfie.jpg and uses the same
                // request code, so a retake also goes through the crop screen and replaces the
                // preview.
                File outputImage = new File(UploadheadImg.this.getExternalCacheDir(), "myselfie.jpg");
                try {
                    if (outputImage.exists()) {
                        outputImage.delete();
                    }
                    outputImage.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // imageUri 为 app 的相机位置，Uri（照片输入地址）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //如果版本Android 7.0 以上，就需要使用Fileprovider方式，进行content://的方式
                    imageUri = FileProvider.getUriForFile(UploadheadImg.this, "com.branelix.review.fileprovider", outputImage);
                } else {
                    imageUri = Uri.fromFile(outputImage);
                }

                //调用系统相机，进行拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
            }
        });

        // 上传图片，上传前需要经过两步：获取 token -> 上传图片
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is read again at tap time, since the onCreate snapshot may no
                // longer hold.
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    // Disabled before the token request to block repeat taps. It is re-enabled
                    // whenever the upload stops short of the success screen.
                    uploadButton.setClickable(false);
                    // The empty String array becomes the params array itself, so the cast to
                    // String[] in doInBackground holds.
                    new FetchTokenTask().execute(new String[0]);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_network_required), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //返回按钮的弹出框
    public void showBackDialog() {
        // Builds a confirm dialog sized from the screen width and filled with a custom layout,
        // whose two buttons either cancel or leave the screen.
        dialog = new AlertDialog.Builder(this).create();
        RelativeLayout view;
        view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_back_notifition, null);
        // Integer division runs before the multiply, and both sizes come from the display width.
        // Example: a width of 1080 gives 1080/6*5 = 900 and 1080/4*3 = 810. The text then gets
        // 90-pixel side margins, and the button row gets a 40-pixel bottom margin and an 81-pixel
        // height.
        int dialogWidth = getWindowManager().getDefaultDisplay().getWidth() / 6 * 5;
        int dialogHeight = getWindowManager().getDefaultDisplay().getWidth() / 4 * 3;

        TextView textView = (TextView) view.findViewById(R.id.tv_unfollownotice);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.leftMargin = params.rightMargin = dialogWidth / 10;
        textView.setLayoutParams(params);

        LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.layout_btn);
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
        buttonParams.bottomMargin = dialogHeight / 20;
        buttonParams.height = dialogHeight / 10;
        buttonLayout.setLayoutParams(buttonParams);

        //取消按钮事件
        view.findViewById(R.id.layout_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //确定按钮事件
        view.findViewById(R.id.layout_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //结束该activity
                setResult(1006);
                // Leaving returns 1006 to the caller, the same code the success screen's close
                // button sets.
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
        // The custom view is installed after show(), because an AlertDialog builds its own content
        // when first shown and would replace a view set earlier.
        dialog.getWindow().setContentView(view);
        //设置窗体的宽高
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Only the width uses the computed size, while the height wraps the content, so
        // dialogHeight serves only for the margins above.
        layoutParams.width = dialogWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed step, such as backing out of the camera or the crop screen,
        // returns here and leaves the current preview as it is.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_DOWNLOAD_SELFIE_IMAGE:
                try {
                    // If the stream cannot be opened, the trace is logged and selfieBitmap keeps
                    // its previous value. cropBitmap then works on that value, or returns null for
                    // null, which clears the preview.
                    selfieBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap pickBitmap = cropBitmap(selfieBitmap, 480);
                selfieSetImage.setImageBitmap(pickBitmap);
                // Swaps the tap-to-shoot image for the preview, shows the retake text and reveals
                // the upload button.
                selfieImage.setVisibility(View.GONE);
                selfieSetImage.setVisibility(View.VISIBLE);
                takeSelfieText.setVisibility(View.GONE);
                takeSelfieReplaceText.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.VISIBLE);
                break;
            case REQUEST_CODE_DOWNLOAD_SELFIE_IMAGE_REPLACE:
                try {
                    selfieBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap cutBitmap = cropBitmap(selfieBitmap, 480);
                selfieSetImage.setImageBitmap(cutBitmap);
                selfieImage.setVisibility(View.GONE);
                selfieSetImage.setVisibility(View.VISIBLE);
                takeSelfieText.setVisibility(View.GONE);
                takeSelfieReplaceText.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.VISIBLE);
                break;
            //拍照逻辑完成后，进行裁剪
            case REQUEST_CODE_CAPTURE_CAMEIA:
                // Hands the camera photo to the crop screen. startCrop also moves imageUri to the
                // crop output file.
                startCrop(imageUri);
                break;
            // 裁剪完成后，将照片显示出来
            case REQUEST_CODE_CAPTURE_CAMEIA_REPLACE:
                try {
                    // imageUri now names Crop.jpg, which the crop screen wrote. An IOException
                    // from opening or closing it skips every view change below, so the screen
                    // stays as it was.
                    InputStream cropStream = getContentResolver().openInputStream(imageUri);
                    selfieBitmap = BitmapFactory.decodeStream(cropStream);
                    cropStream.close();
                    Bitmap bitmap = cropBitmap(selfieBitmap, 480);
                    selfieSetImage.setImageBitmap(bitmap);
                    selfieImage.setVisibility(View.GONE);
                    selfieSetImage.setVisibility(View.VISIBLE);
                    takeSelfieText.setVisibility(View.GONE);
                    takeSelfieReplaceText.setVisibility(View.VISIBLE);
                    uploadButton.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开 Android 自带的图片裁切页面修剪图片
     *
     * @param uri 用于需要修剪的图片的 URI，不能为 null
     */
    private void startCrop(Uri uri) {
        // The crop output uses its own cache file, separate from myselfie.jpg, which is still the
        // crop input.
        File outputImage = new File(getExternalCacheDir(), "Crop.jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Overwriting the field makes the later crop result read Crop.jpg rather than the camera
        // photo.
        imageUri = Uri.fromFile(outputImage);

        //添加处理逻辑的方法：
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //判断版本，授予图片的读取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android 7.0 and up the camera URI is a content URI, so the crop activity needs
            // read access granted to open it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        //输出格式为正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // The result returns with the _REPLACE code, which decodes imageUri and shows the preview.
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA_REPLACE);
    }

    /**
     * 初次启动时初始化 UploadManager 以便使用多次
     */
    private void initUploadManager() {
        // Files above the 512 KB put threshold (524288 bytes) are sent in 256 KB chunks (262144
        // bytes), and smaller ones in a single request. Timeouts are in seconds: 10 to connect and
        // 60 for the response.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .zone(Zone.zone0)
                .build();
        uploadManager = new UploadManager(config);
    }

    /**
     * 上传文件
     *
     * @param file  要上传的文件
     * @param key   文件存储到空间的 key
     * @param token 七牛 token
     */
    private void uploadFile(final File file, final String key, String token) {
        // The final null passes no extra upload options. The handler ignores its own key argument
        // k and reports the key chosen by the caller.
        uploadManager.put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject response) {
                int statusCode = info.statusCode;
                // Any status other than 200 ends the chain here and re-enables the button without
                // showing a message.
                if (HttpURLConnection.HTTP_OK != statusCode) {
                    uploadButton.setClickable(true);
                    return;
                }
                // The key and "en" become args[0] and args[1] in UploadTask.requestUpload.
                new UploadTask().execute(new String[]{key, "en"});
            }
        }, null);
    }

    /**
     * 获取 Token 后开始执行上传文件
     */
    class FetchTokenTask extends AsyncTask {
        FetchTokenTask() { }

        /**
         * Only the token request runs off the UI thread. Parsing, file writing and the start of
         * the upload all wait for onPostExecute.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return this.requestUploadToken((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            this.handleTokenResponse((String) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            this.handleProgress((Void[]) values);
        }

        protected String requestUploadToken(String... args) {
            // The token endpoint is the serverUrl resource plus the getUploadToken path, called
            // with the userToken resource.
            String uploadTokenUrl = UploadheadImg.this.getString(R.string.serverUrl) + UploadheadImg.this.getString(R.string.getUploadToken);
            return UploadheadImg.this.dataHelper.GetUploadToken(uploadTokenUrl, UploadheadImg.this.getString(R.string.userToken));
        }

        protected void handleProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        protected void handleTokenResponse(String result) {
            super.onPostExecute(result);
            // A null result ends in the generic failure toast below.
            if (result != null) {
                Gson gson = new Gson();
                TokenJson tokenJson = gson.fromJson(result, TokenJson.class);
                // Code 0 marks success, and Data.uptoken is kept in uploadToken. Any other code
                // shows the server's Error text and re-enables the button.
                if (tokenJson.Code == 0) {
                    uploadToken = tokenJson.Data.uptoken;
                    if (selfieBitmap != null) {
                        // Re-crops the full-size bitmap so the file matches the preview. A fresh
                        // random UUID name gives each upload its own storage key.
                        Bitmap bitmap = cropBitmap(selfieBitmap, 480);
                        File outputFile = FileUtils.saveBitmapFile(bitmap, "myselfie.jpg");
                        // If saving produced no file, the upload is abandoned without a message, and
                        // the button can be tapped again.
                        if (!outputFile.exists()) { uploadButton.setClickable(true); return; }
                        uploadFile(outputFile, UUID.randomUUID() + ".jpg", uploadToken);
                    } else {
                        // With no photo decoded yet, the touxiang text is shown and the button is
                        // re-enabled.
                        Toast.makeText(UploadheadImg.this, UploadheadImg.this.getString(R.string.touxiang), Toast.LENGTH_SHORT).show();
                        uploadButton.setClickable(true);
                    }
                } else {
                    ToastUtils.showShortToast(UploadheadImg.this, tokenJson.Error);
                    uploadButton.setClickable(true);
                }

            } else {
                Toast.makeText(UploadheadImg.this, "失败", Toast.LENGTH_SHORT).show();
                uploadButton.setClickable(true);
            }
        }

    }

    /**
     * 上传头像到服务器
     */
    class UploadTask extends AsyncTask {
        UploadTask() { }

        @Override
        protected Object doInBackground(Object[] params) {
            // args holds the stored key and "en", as passed from uploadFile.
            return this.requestUpload((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            this.handleUploadResult((String) o);
        }

        protected String requestUpload(String... args) {
            // Builds its own DataHelper rather than using the activity's.
            DataHelper dataHelper = new DataHelper();
            String uploadTokenUrl = UploadheadImg.this.getString(R.string.serverUrl) + UploadheadImg.this.getString(R.string.uploadHeadImg);
            // Sends the interview code, the stored key and "en" to the uploadHeadImg endpoint.
            return dataHelper.UploadHeadImg(uploadTokenUrl, digitalInterviewCode, args[0], args[1]);
        }

        protected void handleUploadResult(String result) {
            super.onPostExecute(result);
            if (result != null) {
                Gson gson = new Gson();
                ApplyResult applyResult = gson.fromJson(result, ApplyResult.class);
                // Data true opens the success screen and finishes this one with
                // CodeUtils.COLESE_ACTIVITY. The button stays disabled on this path because the
                // screen closes.
                if (applyResult.Data) {
                    //进入上传成功的界面
                    Intent intent = new Intent(UploadheadImg.this, UploadheadSucessActivity.class);
                    startActivity(intent);
                    setResult(CodeUtils.COLESE_ACTIVITY);
                    finish();
                } else {
                    // A refusal shows the server's Error text and lets the user try the upload
                    // again.
                    uploadButton.setClickable(true);
                    Toast.makeText(UploadheadImg.this, applyResult.Error, Toast.LENGTH_LONG).show();
                }
            } else {
                uploadButton.setClickable(true);
                Toast.makeText(UploadheadImg.this, getString(R.string.upload_fail), Toast.LENGTH_LONG).show();
            }
        }
    }
}
