package ixdevia.dsnetwork;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;

import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.ServerMsg;
import ixdevia.dsnetwork.NetworkUtils.SystemUtil;
import ixdevia.dsnetwork.request.CheckIdentify;
import ixdevia.dsnetwork.request.CommitAim;
import ixdevia.dsnetwork.request.CommitBloodOxygen;
import ixdevia.dsnetwork.request.CommitBloodPressure;
import ixdevia.dsnetwork.request.CommitBody;
import ixdevia.dsnetwork.request.CommitFamilyInfo;
import ixdevia.dsnetwork.request.CommitHeartRate;
import ixdevia.dsnetwork.request.CommitMac;
import ixdevia.dsnetwork.request.CommitPaiData;
import ixdevia.dsnetwork.request.CommitRealSport;
import ixdevia.dsnetwork.request.CommitSetting;
import ixdevia.dsnetwork.request.CommitSportData;
import ixdevia.dsnetwork.request.CommitUserInfo;
import ixdevia.dsnetwork.request.Common;
import ixdevia.dsnetwork.request.DeleteFamilyInfo;
import ixdevia.dsnetwork.request.LoadBizDataReq;
import ixdevia.dsnetwork.request.LoadSportData;
import ixdevia.dsnetwork.request.LoadVersion;
import ixdevia.dsnetwork.request.Login;
import ixdevia.dsnetwork.request.NewCommitSleep;
import ixdevia.dsnetwork.request.Register;
import ixdevia.dsnetwork.request.RequestEntity;
import ixdevia.dsnetwork.request.RequestIdentify;
import ixdevia.dsnetwork.request.UserDelete;
import ixdevia.dsnetwork.request.Usernames;
import ixdevia.dsnetwork.response.ResponseEntity;

import dolphin.tools.util.CompressUtil;
import dolphin.tools.util.StringUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;

public class IxdeviaNetWork {

    /**
     * Path suffix appended to the base address by getServerChannel for application codes 6001 and
     * 6003; code 6002 gets no suffix.
     */
    private static final String SERVICE = "/Service";

    /**
     * Base server addresses, one debug and one release value for each application code;
     * getServerChannel picks one of them from current_application and RELEASE.
     */
    private static final String PURIFIT_ADDRESS_DEBUG = "http://debug.band-api.example";
    private static final String VFIT_ADDRESS_DEBUG = "http://debug.band-api.example";
    private static final String LENOVO_ADDRESS_DEBUG = "http://203.0.113.10/smart";
    private static final String PURIFIT_ADDRESS_RELEASE = "http://release-one.band-api.example";
    private static final String VFIT_ADDRESS_RELEASE = "http://release-two.band-api.example";
    private static final String LENOVO_ADDRESS_RELEASE = "http://www.smart-server.example/smart";


    /**
     * Makes getServerChannel pick the release address over the debug one. It is public, static and
     * read each time a URL is built, so setting it through setNetWorkServerRelease or by direct
     * assignment changes the server for every later request from every caller.
     */
    public static boolean RELEASE = true;

    /**
     * System property that, when set, replaces the server chosen by application and release.
     */
    public static final String SERVER_URL_PROPERTY = "ixdevia.server.url";

    /**
     * Application code matched in getServerChannel; it starts as 6002 until setApplicationServer
     * replaces it. A value other than 6001, 6002 or 6003 makes getServerChannel return null unless
     * the system property override is set.
     */
    private static int current_application = IxdeviaNetWork.APPLICATION_LENOVO;


    /**
     * Application codes accepted by setApplicationServer and matched case by case in
     * getServerChannel's switch.
     */
    public static final int APPLICATION_PURIFIT = 6001;
    public static final int APPLICATION_LENOVO = 6002;
    public static final int APPLICATION_VFIT = 6003;

    /**
     * 消息常量
     */
    public static final int NETWORK_ERROR_UNREACHABLE = -1000;//出错，网络不可达
    /**
     * Error codes passed to OnNetworkErrorCallBack. The request methods send -1001 before anything
     * is posted when the connectivity check fails and a listener exists. The OkHttp failure
     * callback in post sends -1000 from the line above after a request was attempted.
     */
    public static final int NETWORK_ERROR_NETWORK_DOWN = -1001;//网络连接异常

    //事件常量
    public static final int NETWORK_EVENT_CHECK_IDENTIFY_CODE = 2002;//校对身份码
    /**
     * Event codes tell the listener which request a callback answers. Each request method passes
     * its own code to postAndResponse, and post hands that same value back unchanged. The values
     * are not declared in numeric order (2028 sits before 2021), so check the number and not the
     * position when adding a new code.
     */
    public static final int NETWORK_EVENT_REQUEST_IDENTIFY_CODE = 2001;//请求身份码
    public static final int NETWORK_EVENT_MODIFY_PASSWORD = 2004;//修改密码
    public static final int NETWORK_EVENT_REGISTER_ACCOUNT = 2005;//新账户注册
    public static final int NETWORK_EVENT_LOGIN = 2006;//登陆
    public static final int NETWORK_EVENT_USER_INFO_COMMIT = 2007;//提交用户身体数据
    public static final int NETWORK_EVENT_SLEEP_DATA_COMMIT = 2008;//提交睡眠数据
    public static final int NETWORK_EVENT_HEARTRATE_DATA_COMMIT = 2009;//提交心率数据
    public static final int NETWORK_EVENT_REAL_SPORTS_DATA_COMMIT = 2010;//提交实时运动数据
    public static final int NETWORK_EVENT_SPORTS_DATA_COMMIT = 2011;//提交历史运动数据
    public static final int NETWORK_EVENT_SPORTS_DATA_DOWN_LOAD = 2012;//下载历史运动数据
    public static final int NETWORK_EVENT_SLEEP_DATA_DOWN_LOAD = 2013;//下载睡眠数据
    public static final int NETWORK_EVENT_BAND_VERSIONS_DOWN_LOAD = 2014;//手环版本
    public static final int NETWORK_EVENT_ALL_DATA_DOWN_LOAD = 2015;//下载综合上数据
    public static final int NETWORK_EVENT_SETTINGS_COMMIT = 2016;//控制设置 (上传)
    public static final int NETWORK_EVENT_SETTINGS_DOWNLOAD = 2017;//控制设置 (下载)

    public static final int NETWORK_EVENT_BOND_DEVICE_COMMIT = 2018;//上传手环MAC地址
    public static final int NETWORK_EVENT_AIM_COMMIT = 2019;//上传目标步数

    public static final int NETWORK_EVENT_BOND_DEVICE_DOWN_LOAD = 2020;//下载MAC
    public static final int NETWORK_EVENT_FAMILY_INFO_DELETE = 2028;//删除人员


    public static final int NETWORK_EVENT_BLOODPRESSURE_DATA_COMMIT = 2021;//上传血压数据
    public static final int NETWORK_EVENT_BLOODOXYGEN_DATA_COMMIT = 2022;//上传血氧数据
    public static final int NETWORK_EVENT_GET_GUID_PHOTO = 2023;//获取引导图
    public static final int NETWORK_EVENT_MAC_WECHAT_COMMIT = 2024;//下载微信官方公众号MAC
    public static final int NETWORK_EVENT_PAI_DATA_COMMIT = 2025;//PAI数据


    public static final int NETWORK_EVENT_BODY_DATA_COMMIT = 2026;//体脂秤数据
    public static final int NETWORK_EVENT_FAMILY_INFO_COMMIT = 2027;//提交人员

    public static final int NETWORK_EVENT_NEW_VERSION_MSG = 2029;//更新提示

    //删除账号
    public static final int NETWORK_EVENT_DELETE_ACCOUNT = 2030;//删除账号
    public static final int NETWORK_EVENT_DELETE_ACCOUNT_DATA = 2031;//删除数据

    /**
     * Content type of every request body built in post; because the media type names utf-8, OkHttp
     * encodes the JSON string in UTF-8 when the body is created.
     */
    public static final MediaType OK_JSON = MediaType
            .parse("application/json; charset=utf-8");

    /**
     * Context given to the first getInstance call. Later calls reuse the existing instance, so a
     * different context passed afterwards is ignored. Every request method returns early when this
     * is null, and otherwise uses it for the connectivity check and for
     * RequestEntity.generateSysData.
     */
    private Context context;

    /**
     * Created lazily by getHttpClient with its own timeout; the request methods in this class send
     * through the OkHttp client below, not through this one.
     */
    private static AsyncHttpClient httpClient;
    /**
     * OkHttp client created by the first post on this instance and reused for every later request,
     * so its timeouts apply to all endpoints alike.
     */
    OkHttpClient client;

    /**
     * Singleton created by getInstance; the constructor is private, so every request method runs
     * on this one object.
     */
    private static IxdeviaNetWork Instance;

    /**
     * Receives every result and error of every request. It is static and read by post only when a
     * reply or failure arrives, so registering another listener through getInstance also redirects
     * callbacks for requests already in flight.
     */
    private static OnNetWorkCallBackListener mOnNetWorkCallBackListener;

    /**
     * Affects only URLs built after this call; requests already enqueued keep the address they
     * were built with.
     */
    public static void setNetWorkServerRelease(boolean release) {
        RELEASE = release;
        IxdeviaLog.e("setNetWorkServerRelease RELEASE = " + RELEASE);
    }

    /**
     * Sets the application code that getServerChannel switches on for every later request. Codes
     * outside 6001, 6002 and 6003 are stored without a check.
     */
    public static void setApplicationServer(int Application) {
        current_application = Application;
        IxdeviaLog.e("setNetWorkServerRelease RELEASE = " + RELEASE);
    }

    /**
     * NewWork对象
     *
     * @param context                    a {@link Context} object.
     * @param onNetWorkCallBackListener a {@link OnNetWorkCallBackListener} object.
     * @return a {@link IxdeviaNetWork} object.
     */
    public static IxdeviaNetWork getInstance(Context context,
                                      OnNetWorkCallBackListener onNetWorkCallBackListener) {
        // Only the first call constructs the instance and fixes its context; every later call
        // returns the same object and only updates the listener.
        if (Instance == null) {
            Instance = new IxdeviaNetWork(context);
        }
        // Runs on every call, but setOnNetWorkCallBackListener ignores null, so passing null keeps
        // whichever listener was registered before.
        setOnNetWorkCallBackListener(onNetWorkCallBackListener);
        return Instance;
    }

    /**
     * Reachable only from getInstance, which keeps one instance per process.
     */
    private IxdeviaNetWork(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared AsyncHttpClient. The method is synchronized on the class, so concurrent
     * first calls still end up with a single client.
     */
    public static synchronized AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
            // 180000 ms, that is 180 seconds, for requests sent through this client.
            httpClient.setTimeout(180000);
        }
        return httpClient;
    }

    /**
     * 根据当前应用和发布状态返回服务器地址
     *
     * @return 服务器地址，未知应用时为null
     */
    private String getServerChannel() {
        // A non-null value of the system property wins over both the application code and RELEASE,
        // and it is returned as it stands, with no /Service suffix added.
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (serverUrl != null) {
            return serverUrl;
        }
        // Example: with application code 6001 and RELEASE true the result is the release address
        // for 6001 followed by /Service. With RELEASE false it is the debug address for 6001 plus
        // /Service. Code 6003 resolves the same way with its own pair of addresses.
        switch (current_application) {
            case APPLICATION_PURIFIT:
                if (RELEASE) {
                    serverUrl = PURIFIT_ADDRESS_RELEASE + SERVICE;
                } else {
                    serverUrl = PURIFIT_ADDRESS_DEBUG + SERVICE;
                }
                break;
            case APPLICATION_VFIT:
                if (RELEASE) {
                    serverUrl = VFIT_ADDRESS_RELEASE + SERVICE;
                } else {
                    serverUrl = VFIT_ADDRESS_DEBUG + SERVICE;
                }
                break;
            // Code 6002 returns its base address with no /Service suffix, unlike the other two
            // codes.
            case APPLICATION_LENOVO:
                if (RELEASE) {
                    serverUrl = LENOVO_ADDRESS_RELEASE;
                } else {
                    serverUrl = LENOVO_ADDRESS_DEBUG;
                }
                break;
            // Any other code leaves serverUrl null, and null is returned.
            default:
                break;
        }
        return serverUrl;
    }


    /**
     * 检查服务器返回数据是否有误
     *
     * @param result result
     * @return {@link ResponseEntity}对象
     */
    private ResponseEntity checkResponse(String result) {
        // Reverses the encoding that the request methods apply to rqdata. It Base64-decodes the
        // reply, gunzips it, builds a String, undoes JavaScript escaping and parses the JSON into
        // a ResponseEntity. The result is never null. A blank reply, a null from either decoding
        // step or an exception anywhere in the chain yields a freshly constructed ResponseEntity,
        // so the listener cannot use null to tell a malformed reply from a real one.
        ResponseEntity responseEntity;
        if (!StringUtil.isBlank(result)) {
            // The conversion from text to bytes here, and from bytes back to text below, uses the
            // platform default charset, the same one used on the sending side.
            byte[] resultBytes = result.getBytes();
            byte[] rsBytes = null;
            try {
                // Decodes the raw bytes of the reply text; a reply that is not Base64 either
                // throws or produces bytes that fail at the gunzip step.
                rsBytes = Base64.decodeBase64(resultBytes);
                if (rsBytes != null) {
                    // A null result from unGZip skips parsing and falls through to the default
                    // ResponseEntity at the end of the method.
                    rsBytes = CompressUtil.unGZip(rsBytes);
                    String rs = null;
                    if (rsBytes != null) {
                        rs = new String(rsBytes);
                        // Undoes the escapeJavaScript step that the request methods apply to
                        // rqdata, turning escape sequences back into characters before the JSON
                        // parser sees them.
                        rs = StringEscapeUtils.unescapeJavaScript(rs);
                        responseEntity = JSON.parseObject(rs,
                                ResponseEntity.class);

                        return responseEntity;
                    }
                }
            } catch (Exception e) {
                // Decoding, decompression and JSON parsing failures all end here alike; the
                // exception is neither logged with details nor rethrown.
                IxdeviaLog.e("The server returned a wrong parameter ");
            }
        } else {
            IxdeviaLog.e("The server returned a wrong parameter ");

        }
        // Reached for a blank reply and for any decoding step that failed or returned null.
        return new ResponseEntity();
    }

    /**
     * Builds a JSON POST for url and enqueues it on OkHttp. The call returns at once, and OkHttp
     * later invokes the callback on one of its own background threads. The listener therefore
     * always runs off the caller's thread, and any UI work it does must switch threads itself. The
     * event code is captured so each callback can report which request it answers.
     */
    private void post(String url,String json,final int event) throws IOException
    {
        RequestBody requestBody = RequestBody.create(OK_JSON,json);

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // The client is built on the first post with 10 seconds to connect and 20 seconds to read.
        // Every later request on this instance shares it, so changing these values affects all
        // endpoints.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        // Each call creates its own Callback that closes over event, so concurrent requests with
        // different event codes are reported separately.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancelled calls all end here and are reported as
                // -1000 with the request's event code.
                final int eventCallBack = event;

                if (mOnNetWorkCallBackListener != null) {
                    mOnNetWorkCallBackListener.OnNetworkErrorCallBack(eventCallBack,
                            NETWORK_ERROR_UNREACHABLE);
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Logs the Response object serialized by fastjson before its body is read.
                String jsonString = JSON.toJSONString(response);
                IxdeviaLog.e("response =" + jsonString);
                final int eventCallBack = event;
                // Any HTTP status, including 4xx and 5xx, reaches this branch. The body is decoded
                // and delivered through OnNetworkEventCallBack, so callers must inspect the
                // ResponseEntity to detect a failure on the server side.
                if (response != null) {
                    // Reads the whole body into memory and closes it; an OkHttp response body can
                    // be consumed only once.
                    String result = response.body().string();
                    ResponseEntity responseEntity  = checkResponse(result);
                    if (mOnNetWorkCallBackListener != null) {
                        mOnNetWorkCallBackListener.OnNetworkEventCallBack(eventCallBack,
                                responseEntity);
                    }
                } else {
                    if (mOnNetWorkCallBackListener != null) {
                        mOnNetWorkCallBackListener.OnNetworkErrorCallBack(eventCallBack,
                                NETWORK_ERROR_UNREACHABLE);
                    }
                }
            }
        });
    }

    /**
     * Serializes the whole RequestEntity, with its sysdata and the already encoded rqdata, to JSON
     * and passes it to post together with the event code.
     */
    private void postAndResponse(String url,RequestEntity data,int event)
    {
        String json = null;
        // When url or data is null, nothing is sent and no callback is fired, so the listener
        // never hears about that request.
        if(url != null && data != null) {
            json = JSON.toJSONString(data);
            try {
                post(url, json, event);
            } catch (IOException e) {
                // post only builds and enqueues, so an exception caught here is printed to stderr
                // and never reaches the listener.
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a non-null listener replaces the stored one, so no caller can clear it through this
     * method.
     */
    private static void setOnNetWorkCallBackListener(
            OnNetWorkCallBackListener onNetWorkCallBackListener) {
        if (onNetWorkCallBackListener != null) {
            mOnNetWorkCallBackListener = onNetWorkCallBackListener;
        }
    }

    /**
     * 请求确认码
     *
     * @param requestIdentifyCard param
     * @param manufCode           manufCode
     */
    public void requestIdentifyCard(RequestIdentify requestIdentifyCard,String manufCode) {
        // Returns without any callback when the instance was created with a null context. This
        // check and the connectivity check below are repeated at the start of every request
        // method.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        // When offline with a listener registered, the method reports -1001 under this method's
        // event code and returns. When offline with no listener, it only logs and still builds and
        // sends the request.
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");
            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_REQUEST_IDENTIFY_CODE,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        // The path is appended to whatever getServerChannel returns, so the application code and
        // RELEASE in effect at this moment decide the server.
        String url = getServerChannel() + "/userinfoDatas/getpin";
        RequestEntity requestEntity = new RequestEntity();
        // sysdata is first filled from the context, and then its manufacturer code is overwritten
        // with the caller's manufCode. getSysdata depends on setSysdata having run on the line
        // before.
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(requestIdentifyCard);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        // rqdata is built in a fixed order that checkResponse reverses. escapeJavaScript turns
        // quotes and non-ASCII characters into escape sequences, getBytes uses the platform
        // default charset, and the bytes are gzipped and then Base64-encoded into the string
        // field. Every request method below uses this same chain.
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        // Returns immediately; the server's answer reaches the listener later as event 2001, or as
        // -1000 under 2001 if the transport fails.
        postAndResponse(url,requestEntity,NETWORK_EVENT_REQUEST_IDENTIFY_CODE);
    }

    /**
     * 检查确认码
     *
     * @param checkIdentify param
     * @param manufCode     manufCode
     */
    public void checkIdentifyCard(CheckIdentify checkIdentify,String manufCode) {
        // Runs the same sequence as requestIdentifyCard, with the same instance check,
        // connectivity check, RequestEntity and rqdata encoding, but sends the CheckIdentify
        // object to /userinfoDatas/checkpin under event 2002.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_CHECK_IDENTIFY_CODE,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        // The checkpin reply is decoded by checkResponse like every other reply, and the
        // ResponseEntity it produces is all the listener receives.
        String url = getServerChannel() + "/userinfoDatas/checkpin";
         RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(checkIdentify);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_CHECK_IDENTIFY_CODE);
    }

    /**
     * 修改密码
     *
     * @param register param
     * @param manufCode     manufCode
     */
    public void modifyPassword(Register register,String manufCode) {
        // Sends a Register object to /userinfoDatas/modifypasswd under event 2004. register sends
        // the same request type to a different path, so the event code is what separates the two
        // results at the listener.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_MODIFY_PASSWORD,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/userinfoDatas/modifypasswd";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(register);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        // Logs only the length of the JSON, so the fields of the Register object are not written
        // to the log. register, deleteAccount, deleteUserData and login log in the same way.
        IxdeviaLog.d("RequestJSON length=" + RequestJSON.length());
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_MODIFY_PASSWORD);
    }

    /**
     * 注册
     *
     * @param register param
     * @param manufCode     manufCode
     */
    public void register(Register register,String manufCode) {
        // Sends a Register object to /userinfoDatas/register under event 2005, after the usual
        // instance and connectivity checks.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_REGISTER_ACCOUNT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/userinfoDatas/register";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(register);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d("RequestJSON length=" + RequestJSON.length());
        // The request body goes out as JSON text, while the Register fields travel inside rqdata
        // only in encoded form.
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_REGISTER_ACCOUNT);
    }

    /**
     * 删除用户
     *
     * @param delUser param
     * @param manufCode manufCode
     */
    public void deleteAccount(UserDelete delUser,String manufCode) {
        // Sends a UserDelete object to /userinfoDatas/deluser under event 2030; the listener
        // receives 2030 with the decoded reply.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_DELETE_ACCOUNT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/userinfoDatas/deluser";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(delUser);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d("RequestJSON length=" + RequestJSON.length());
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_DELETE_ACCOUNT);
    }

    /**
     * 删除用户数据
     *
     * @param delUserData param
     * @param manufCode manufCode
     */
    public void deleteUserData(UserDelete delUserData,String manufCode) {
        // Sends a UserDelete object to /userinfoDatas/deluser under event 2031, which is the same
        // path deleteAccount posts to. Only the event code passed to the listener distinguishes
        // this call's result.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_DELETE_ACCOUNT_DATA,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/userinfoDatas/deluser";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(delUserData);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d("RequestJSON length=" + RequestJSON.length());
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_DELETE_ACCOUNT_DATA);
    }

    /**
     * 登陆
     *
     * @param login  param
     * @param manufCode manufCode
     */
    public void login(Login login,String manufCode) {
        // Sends a Login object to /userinfoDatas/loginAll under event 2006. An offline device with
        // a registered listener gets -1001 under 2006 without any request being made.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_LOGIN,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/userinfoDatas/loginAll";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(login);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d("RequestJSON length=" + RequestJSON.length());
        // The encoded login payload sits inside the RequestEntity JSON that postAndResponse
        // serializes again as the outer body.
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_LOGIN);
    }

    /**
     * 提交用户信息
     *
     * @param commitUserInfo param
     * @param manufCode      manufCode
     */
    public void commitUserInfo(CommitUserInfo commitUserInfo,String manufCode) {
        // Sends a CommitUserInfo object to /userinfoDatas/info under event 2007. Unlike the
        // account calls above, it logs the full request JSON at debug level.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_USER_INFO_COMMIT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/userinfoDatas/info";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(commitUserInfo);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_USER_INFO_COMMIT);
    }

    /**
     * 提交睡眠数据
     *
     * @param sleepData param
     * @param manufCode manufCode
     */
    public void commitSleepData(NewCommitSleep sleepData,String manufCode) {
        // Sends a NewCommitSleep object to /sleepDatas/uploadSleep under event 2008. loadSleepData
        // reads sleep data back through a different path and event code.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_SLEEP_DATA_COMMIT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/sleepDatas/uploadSleep";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(sleepData);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_SLEEP_DATA_COMMIT);
    }

    /**
     * 提交心率数据
     *
     * @param heartRateData param
     * @param manufCode     manufCode
     */
    public void commitHeartRateData(CommitHeartRate heartRateData,String manufCode) {
        // Sends a CommitHeartRate object to /othersDatas/uploadDayHeartrates under event 2009.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_HEARTRATE_DATA_COMMIT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        // The heart-rate, blood-oxygen, blood-pressure and PAI uploads all post under /othersDatas
        // and differ only in the last path segment, the request type and the event code.
        String url = getServerChannel() + "/othersDatas/uploadDayHeartrates";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(heartRateData);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_HEARTRATE_DATA_COMMIT);
    }

    /**
     * 提交血氧数据
     *
     * @param commitBloodOxygen param
     * @param manufCode         manufCode
     */
    public void commitBloodOxygenData(CommitBloodOxygen commitBloodOxygen,String manufCode) {
        // Sends a CommitBloodOxygen object to /othersDatas/uploadDayBloodOxygen under event 2022.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_BLOODOXYGEN_DATA_COMMIT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/othersDatas/uploadDayBloodOxygen";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(commitBloodOxygen);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_BLOODOXYGEN_DATA_COMMIT);
    }

    /**
     * 提交血压数据
     *
     * @param commitBloodPressure param
     * @param manufCode           manufCode
     */
    public void commitBloodPressureData(CommitBloodPressure commitBloodPressure,String manufCode) {
        // Sends a CommitBloodPressure object to /othersDatas/uploadDayBloodPressure under event
        // 2021.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_BLOODPRESSURE_DATA_COMMIT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/othersDatas/uploadDayBloodPressure";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(commitBloodPressure);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_BLOODPRESSURE_DATA_COMMIT);
    }

    /**
     * 提交PAI数据
     *
     * @param commitPaiData param
     * @param manufCode     manufCode
     */
    public void commitPaiData(CommitPaiData commitPaiData,String manufCode) {
        // Sends a CommitPaiData object to /othersDatas/uploadPAI under event 2025.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_PAI_DATA_COMMIT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/othersDatas/uploadPAI";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(commitPaiData);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_PAI_DATA_COMMIT);
    }

    /**
     * 提交实时运动数据
     *
     * @param commitRealSport param
     * @param manufCode       manufCode
     */
    public void commitRealSport(CommitRealSport commitRealSport,String manufCode) {
        // Sends a CommitRealSport object to /sportsDatas/uploadRTSport under event 2010. The
        // historical upload in commitSportData uses /sportsDatas/upload and event 2011.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_REAL_SPORTS_DATA_COMMIT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/sportsDatas/uploadRTSport";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(commitRealSport);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_REAL_SPORTS_DATA_COMMIT);
    }

    /**
     * 提交运动数据
     *
     * @param sportData param
     * @param manufCode manufCode
     */
    public void commitSportData(CommitSportData sportData,String manufCode) {
        // Sends a CommitSportData object to /sportsDatas/upload under event 2011.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_SPORTS_DATA_COMMIT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/sportsDatas/upload";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(sportData);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_SPORTS_DATA_COMMIT);
    }

    /**
     * 下载运动数据
     *
     * @param loadSportData param
     * @param manufCode     manufCode
     */
    public void loadSportData(LoadSportData loadSportData,String manufCode) {
        // Sends a LoadSportData query to /sportsDatas/download under event 2012. The downloaded
        // data arrives only inside the ResponseEntity given to OnNetworkEventCallBack, and nothing
        // is returned from this method.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_SPORTS_DATA_DOWN_LOAD,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/sportsDatas/download";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(loadSportData);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_SPORTS_DATA_DOWN_LOAD);
    }

    /**
     * 下载睡眠数据
     *
     * @param loadSleepData param
     * @param manufCode     manufCode
     */
    public void loadSleepData(LoadSportData loadSleepData,String manufCode) {
        // Sends a LoadSportData object, the same type loadSportData uses, to
        // /sleepDatas/downloadSleep under event 2013. The path and event code are what make it a
        // sleep query.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_SLEEP_DATA_DOWN_LOAD,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/sleepDatas/downloadSleep";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(loadSleepData);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_SLEEP_DATA_DOWN_LOAD);
    }

    /**
     * 下载手环版本
     *
     * @param loadVersion param
     * @param manufCode   manufCode
     */
    public void loadVersion(LoadVersion loadVersion,String manufCode) {
        // Logs on entry, before the instance check, so the log line appears even when the method
        // returns without sending.
        IxdeviaLog.e("network loadVersion");
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_BAND_VERSIONS_DOWN_LOAD,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        // Sends a LoadVersion object to /othersDatas/version, and the reply comes back under event
        // 2014.
        String url = getServerChannel() + "/othersDatas/version";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(loadVersion);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_BAND_VERSIONS_DOWN_LOAD);
    }

    /**
     * 下载综合数据
     *
     * @param loadBizData param
     * @param manufCode   manufCode
     */
    public void loadBizData(LoadBizDataReq loadBizData,String manufCode) {
        // Sends a LoadBizDataReq object to /othersDatas/downloadAll under event 2015.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_ALL_DATA_DOWN_LOAD,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/othersDatas/downloadAll";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(loadBizData);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_ALL_DATA_DOWN_LOAD);
    }

    /**
     * 提交手表设置
     *
     * @param commitSetting param
     * @param manufCode     manufCode
     */
    public void commitSetting(CommitSetting commitSetting,String manufCode) {
        // Sends a CommitSetting object to /setDatas/uploadSET under event 2016. downloadSetting
        // reads settings back from /setDatas/downloadSET.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_SETTINGS_COMMIT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/setDatas/uploadSET";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(commitSetting);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_SETTINGS_COMMIT);
    }

    /**
     * 下载手表设置
     *
     * @param downloadSetting param
     * @param manufCode       manufCode
     */
    public void downloadSetting(Common downloadSetting,String manufCode) {
        // Sends a Common object to /setDatas/downloadSET under event 2017. downloadMac uses the
        // same Common type with another path, so the event code tells their replies apart.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_SETTINGS_DOWNLOAD,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/setDatas/downloadSET";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(downloadSetting);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_SETTINGS_DOWNLOAD);
    }

    /**
     * 提交MAC
     *
     * @param commitMac param
     * @param manufCode manufCode
     */
    public void commitMac(CommitMac commitMac,String manufCode) {
        // Sends a CommitMac object to /setDatas/uploadMAC under event 2018. commitMacWechat uses
        // the same type with another path and event code.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_BOND_DEVICE_COMMIT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/setDatas/uploadMAC";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(commitMac);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_BOND_DEVICE_COMMIT);
    }

    /**
     * 提交用户目标
     *
     * @param commitAim param
     * @param manufCode manufCode
     */
    public void commitAim(CommitAim commitAim,String manufCode) {
        // Sends a CommitAim object to /setDatas/uploadAIM under event 2019.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_AIM_COMMIT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/setDatas/uploadAIM";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(commitAim);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_AIM_COMMIT);
    }

    /**
     * 删除人员
     *
     * @param deleteFamilyInfo param
     * @param manufCode        manufCode
     */
    public void deleteFamilyInfo(DeleteFamilyInfo deleteFamilyInfo,String manufCode) {
        // Sends a DeleteFamilyInfo object to /bodyfatdata/downordelfamilyinfo under event 2028;
        // commitFamilyInfo posts to /bodyfatdata/upfamilyinfo instead.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_FAMILY_INFO_DELETE,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/bodyfatdata/downordelfamilyinfo";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(deleteFamilyInfo);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_FAMILY_INFO_DELETE);
    }

    /**
     * 获取服务器版本信息
     */
    public void getServerMsg(ServerMsg serverMsg) {
        // Takes no manufCode argument, unlike the other request methods, and sends the ServerMsg
        // object to /othersDatas/msgremind under event 2029.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_NEW_VERSION_MSG,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/othersDatas/msgremind";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        // The manufacturer code comes from the static field RequestEntity.Sysdata.manufCode, so
        // the request carries whatever value that field holds when this line runs, and the same
        // value is logged below.
        requestEntity.getSysdata().setManufCode(RequestEntity.Sysdata.manufCode);

        String RequestJSON = JSON.toJSONString(serverMsg);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + RequestEntity.Sysdata.manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));

        // Like every other request, the answer arrives asynchronously, here under event 2029.
        postAndResponse(url,requestEntity,NETWORK_EVENT_NEW_VERSION_MSG);
    }

    /**
     * 提交人员
     *
     * @param commitFamilyInfo param
     * @param manufCode        manufCode
     */
    public void commitFamilyInfo(CommitFamilyInfo commitFamilyInfo,String manufCode) {
        // Sends a CommitFamilyInfo object to /bodyfatdata/upfamilyinfo under event 2027.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_FAMILY_INFO_COMMIT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/bodyfatdata/upfamilyinfo";
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setSysdata(RequestEntity.generateSysData(context));
        requestEntity.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(commitFamilyInfo);
        IxdeviaLog.d("发送数据1(http),url=" + url + " manufCode=" + manufCode);
        IxdeviaLog.d(RequestJSON);
        requestEntity.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,requestEntity,NETWORK_EVENT_FAMILY_INFO_COMMIT);
    }

    /**
     * 下载MAC
     *
     * @param downloadMac param
     * @param manufCode   manufCode
     */
    public void downloadMac(Common downloadMac,String manufCode) {
        // Sends a Common object to /setDatas/downloadMAC under event 2020. The local variable is
        // named request here, but the steps match those of the other methods.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_BOND_DEVICE_DOWN_LOAD,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/setDatas/downloadMAC";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(downloadMac);
        IxdeviaLog.d("发送数据1(http),url=" + url + ",manufCode= " + manufCode);
        IxdeviaLog.d(RequestJSON);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,request,NETWORK_EVENT_BOND_DEVICE_DOWN_LOAD);
    }

    /**
     * 提交微信官方公众号MAC
     *
     * @param commitMacWechat param
     * @param manufCode       manufCode
     */
    public void commitMacWechat(CommitMac commitMacWechat,String manufCode) {
        // Sends a CommitMac object to /setDatas/downloadWXURL under event 2024. The listener
        // therefore sees 2024, not the 2018 used by commitMac.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_MAC_WECHAT_COMMIT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/setDatas/downloadWXURL";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(commitMacWechat);
        IxdeviaLog.d("发送数据1(http),url=" + url + ",manufCode= " + manufCode);
        IxdeviaLog.d(RequestJSON);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,request,NETWORK_EVENT_MAC_WECHAT_COMMIT);
    }

    /**
     * Sends a Usernames object to /othersDatas/downloadPic under event 2023. It runs the same
     * instance and connectivity checks and the same rqdata encoding as the other request methods.
     */
    public void getGuidPhoto(Usernames guidPhoto,String manufCode) {
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_GET_GUID_PHOTO,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("requestIdentifyCard mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/othersDatas/downloadPic";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(guidPhoto);
        IxdeviaLog.d("发送数据1(http),url=" + url + ",manufCode= " + manufCode);
        IxdeviaLog.d(RequestJSON);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,request,NETWORK_EVENT_GET_GUID_PHOTO);
    }

    /**
     * 提交健康秤数据
     *
     * @param commitBody param
     * @param manufCode  manufCode
     */
    public void commitBodyData(CommitBody commitBody,String manufCode) {
        // Sends a CommitBody object to /bodyfatdata/uploadbodyfat under event 2026. Its offline
        // log line names commitBodyData, which sets it apart from the shared message in the other
        // methods.
        if (context == null) {
            IxdeviaLog.e("IxdeviaNetWork未进行实例化");
            return;
        }
        if (!SystemUtil.isNetworkConnected(context)) {
            IxdeviaLog.e("network is unreachable!");

            if (mOnNetWorkCallBackListener != null) {
                mOnNetWorkCallBackListener
                        .OnNetworkErrorCallBack(NETWORK_EVENT_BODY_DATA_COMMIT,
                                NETWORK_ERROR_NETWORK_DOWN);
                return;
            } else {
                IxdeviaLog.e("commitBodyData mOnNetWorkCallBackListener = null");
            }
        }
        String url = getServerChannel() + "/bodyfatdata/uploadbodyfat";
        RequestEntity request = new RequestEntity();
        request.setSysdata(RequestEntity.generateSysData(context));
        request.getSysdata().setManufCode(manufCode);

        String RequestJSON = JSON.toJSONString(commitBody);
        IxdeviaLog.d("发送数据1(http),url=" + url + ",manufCode= " + manufCode);
        IxdeviaLog.d(RequestJSON);
        request.setRqdata(new String(Base64.encodeBase64(CompressUtil.gZip(StringEscapeUtils.escapeJavaScript(RequestJSON).getBytes()))));
        postAndResponse(url,request,NETWORK_EVENT_BODY_DATA_COMMIT);
    }

    /**
     * Callback contract shared by every request. Each request produces at most one of the two
     * calls, run on the caller's thread for the -1001 offline check and on an OkHttp thread for
     * everything else.
     */
    public interface OnNetWorkCallBackListener {
        /**
         * Receives the decoded reply for any HTTP status. On a blank or undecodable body,
         * responseData is a default ResponseEntity, never null.
         */
        public void OnNetworkEventCallBack(int event, ResponseEntity responseData);

        /**
         * errorCode is -1001 when the connectivity check failed before sending, or -1000 when
         * OkHttp reported a transport failure.
         */
        public void OnNetworkErrorCallBack(int event, int errorCode);
    }

}
