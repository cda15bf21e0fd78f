package com.welsara.base.framework.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.welsara.base.framework.DownLoadFiles.Util;
import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SdCardUtil;
import com.welsara.base.framework.network.NetWorkManager;
import com.welsara.base.framework.ui.widget.BaseTextView;

import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.NetworkMsgData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WechatSportActivity extends BaseActivity {

    private Context mContext;
    private BaseTextView tvTip;
    private BaseTextView code_hint;
    private Button btSave;
    /**
     * Sends the link request; its listener, set in onCreate, delivers the result.
     */
    private NetWorkManager instance;
    private LinearLayout layoutQrScan;
    private LinearLayout layoutQrShow;
    /**
     * Set only when a device is bound; read by the encoding thread and by saveQRImage.
     */
    private String strSavePath;
    private ImageView ivQrCode;
    /**
     * Stays null when no user is logged in or the user has no bound device; then no path is built
     * and no request is sent.
     */
    private BindDevice device = null;
    /**
     * Created while onCreate runs, so its posts run on the main thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mz_activity_wechat_sport);
        mContext = this;
        UserInfo mUserInfo = IxdeviaUserUtil.loginUser;
        if(mUserInfo != null){
            device = mUserInfo.getBindDevice();
        }
        // Views and click listeners are set up before the network listener, whose callbacks update
        // these views.
        initView();
        setListener();
        instance = new NetWorkManager(this);
        instance.setOnNetWorkManagerCallBackListener(new NetWorkManager.OnNetWorkManagerCallBackListener() {
            @Override
            public void OnNetworkEventCallBack(int notification, int errCode, String msg) {
                // For this notification, errCode 0 shows msg as a toast and errCode 1 treats msg
                // as the link text to encode; other codes and notifications are ignored.
                if(notification == 2024){
                    if(errCode == 0){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.shortShow(WechatSportActivity.this,  msg);
                                }
                            });
                    }else if(errCode == 1){//获取服务端微信二维码链接成功
                        parseSetJson(msg, device.getDeviceAddress());
                    }
                }
            }

            @Override
            public void onServerMsg(int errCode, int notification, NetworkMsgData data) {

            }

            @Override
            public void OnNetworkEventCallBack(int notify, int errCode, int progress) {

            }

            @Override
            public void onBandVersionDownLoad(int result, int type, BandVersion bandVersion) {

            }

            @Override
            public void onNetworkDataHandleCallBack(int notification, int id) {

            }
        });
        if(device != null){
            String mac = device.getDeviceAddress();
            LogUtil.i("qrcode mac = " + mac);
            String path = "";
            // Uses the SD card path when the card is ready, else a folder under the app's data
            // directory.
            if (Util.isSDCardReady()) {
                path = SdCardUtil.getSdCardPath(1);
            } else {
                path = Environment.getDataDirectory().getAbsolutePath() + "/data/" + getPackageName() + "/lenovo/";
            }
            LogUtil.i("qrcode path1 = " + path);
            File dirPath = new File(path);
            // The mkdirs result is only logged; if the directory still cannot be written,
            // createQRImage later gets an IOException and returns false, and the screen stays on
            // its tip.
            if(!dirPath.exists()){
                boolean mkdirs = dirPath.mkdirs();
                LogUtil.i("mkdirsis = " + mkdirs);
            }
            LogUtil.i("qrcode path2 = " + path);
            // Plain concatenation: e.g. directory "/d/" and address "AA:BB" give "/d/AA:BB.jpg",
            // so each device keeps its own image.
            strSavePath = path + mac + ".jpg";
            LogUtil.i("qrcode strSavePath = " + strSavePath);
            File file = new File(strSavePath);
            // A cached image skips the server request entirely.
            if(file.exists()){
                tvTip.setVisibility(View.GONE);
                ivQrCode.setVisibility(View.VISIBLE);
                btSave.setEnabled(true);
                ivQrCode.setImageBitmap(BitmapFactory.decodeFile(strSavePath));
                code_hint.setText(getString(R.string.mz_qrcode_save_tip));
            }else {
                code_hint.setText(getString(R.string.qrcode_hint));
                getQrText(mac);
            }
        }
    }

    //访问服务端获取微信二维码链接地址
    private void getQrText(String mac){
        getWechatCode(mac);
    }

    /**
     * Encoding and file writing run off the UI thread; only a successful write switches the UI to
     * the image, and a failure leaves the screen unchanged.
     */
    private void CreateQrCode(final String text, String mac){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean isQrCode = createQRImage(text,
                        600, 600, null, strSavePath);
                if(isQrCode){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTip.setVisibility(View.GONE);
                            ivQrCode.setVisibility(View.VISIBLE);
                            btSave.setEnabled(true);
                            ivQrCode.setImageBitmap(BitmapFactory.decodeFile(strSavePath));
                            code_hint.setText(getString(R.string.mz_qrcode_save_tip));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 初始化布局
     */
    private void initView(){
        ivQrCode = (ImageView)findViewById(R.id.ivQRcode);
        tvTip = (BaseTextView)findViewById(R.id.tvTip);
        code_hint = (BaseTextView)findViewById(R.id.code_hint);
        btSave = (Button)findViewById(R.id.btn_save);
        layoutQrScan = (LinearLayout) findViewById(R.id.layoutQrScan);
        layoutQrShow = (LinearLayout) findViewById(R.id.layoutQrShow);
        // The screen starts on the QR layout; saveQRImage switches to the scan layout.
        layoutQrShow.setVisibility(View.VISIBLE);
        layoutQrScan.setVisibility(View.GONE);
    }

    /**
     * 设置监听
     */
    private void setListener(){
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveQRImage();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btn_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToWechat();
            }
        });
        // Tapping the tip opens BindActivity, where a device can be bound.
        findViewById(R.id.tvTip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToBind();
            }
        });
    }

    private void jumpToBind(){
        startActivity(new Intent(mContext, BindActivity.class));
    }

    private void saveQRImage(){
        // Swaps layouts and reports the path, then asks the media scanner to index the file so it
        // appears in the gallery.
        Toast.makeText(mContext, "已保存到" + strSavePath, Toast.LENGTH_SHORT).show();
        layoutQrShow.setVisibility(View.GONE);
        layoutQrScan.setVisibility(View.VISIBLE);
        //将此图片保存到相册
        Intent localIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri localUri = Uri.fromFile(new File(strSavePath));
        localIntent.setData(localUri);
        mContext.sendBroadcast(localIntent);
    }

    private void jumpToWechat(){
        try{
            String str = "weixin://";
            Uri localUri = Uri.parse(str);
            Intent localIntent = new Intent(Intent.ACTION_VIEW, localUri);
            startActivity(localIntent);
        }catch(Exception e){
            Toast.makeText(mContext, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 生成二维码
     * @param text 文本
     * @param widthPix 二维码的宽
     * @param heightPix 二维码的高
     * @param logoBm 二维码的logo
     * @param filePath 保存路径
     * @return 是否保存二维码成功
     */
    public static boolean createQRImage(String text, int widthPix,
                                        int heightPix, Bitmap logoBm, String filePath) {
        // Returns false for null or empty text, on an encode or IO failure, or when JPEG
        // compression fails; true otherwise.
        boolean ret = true;
        try {
            if (text == null || "".equals(text)) {
                return false;
            }
            Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII text encode, and level H is the highest error-correction level.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(text,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hst);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[widthPix * heightPix];
            // Row-major fill: module (x, y) goes to index y*widthPix+x, e.g. x=5, y=2 at width 600
            // gives 1205; set modules are opaque black and the rest opaque white.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            // ARGB_8888 keeps the full 32-bit colour values written into pixels.
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (bitmap == null) {
                ret = false;
            } else{
                // Overwrites any existing file at the path; JPEG quality 100.
                FileOutputStream out = new FileOutputStream(filePath);
                try {
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                } finally {
                    // Closed in finally so the stream is released even when compress throws.
                    out.close();
                }
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * 向服务端请求微信运动二维码链接
     */
    public void getWechatCode(String tag){
        // Sends the request only when a device is bound; the reply arrives through the listener
        // set in onCreate.
        if(device != null){
            instance.commitMacWechat(tag);
        }
    }


    //根据链接生成微信运动二维码
    private void parseSetJson(String url, String mac){
        // Passes the text on unchanged, with no parsing here, to be encoded as the QR content.
        LogUtil.i("parseSetJson url = " + url + "  mac = " + mac);
        CreateQrCode(url, mac);
    }



}
