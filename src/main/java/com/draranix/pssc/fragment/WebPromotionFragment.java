/*
 * Hosts a WebView that loads the url given as the first argument and exposes a JsBridge under the
 * name "wine9_app" only while on pages with that url's host. Navigations from such pages are
 * parsed into bridge calls (jump, addToCart, exchangeGoods, getBonus) instead of being loaded. Web
 * file inputs reach openFileChooser2 or onShowFileChooser2, which store the page's callback and
 * offer album or camera. The chosen image comes back through onActivityResult to the stored
 * callback, while cancels, permission problems and errors go through resetFileCallbacks. The
 * attaching activity must implement WebInteractionListener to receive view-ready, error,
 * page-finished and parsed-HTML events.
 */
package com.draranix.pssc.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.draranix.pssc.R;
import com.draranix.pssc.activity.web.JsBridge;
import com.draranix.pssc.activity.web.MyWebChomeClient;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.fragment.base.BaseFragment;
import com.draranix.pssc.util.FileUtil;
import com.draranix.pssc.util.ImageUtils;
import com.draranix.pssc.util.PermissionUtils;
import com.draranix.pssc.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebPromotionFragment extends BaseFragment implements MyWebChomeClient.HtmlParseCallback, MyWebChomeClient.FileChooserCallback {

    // --------常量--------
    // 请求权限
    private static final int REQUEST_CODE_PERMISSIONS = 101;

    /**
     * Carries the start url, which is both loaded and used by isBridgedPage as the reference host.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Read into secondParam in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request codes for startActivityForResult; onActivityResult treats both the same way.
     */
    private static final int REQUEST_PICK_ALBUM = 0;
    private static final int REQUEST_TAKE_PHOTO = 1;

    /**
     * Set by onShowFileChooser2 on API 21 and later; once WebView hands it over, it has to receive
     * either a Uri array or null.
     */
    public ValueCallback<Uri[]> filePathCallback;    // [Android5.0]需要此类Callback

    private String url;
    private String secondParam;
    private WebInteractionListener listener;
    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout loadingLayout;
    /**
     * Kept because ImageUtils.retrievePath receives both the launching intent and the result data
     * when resolving the picked file.
     */
    private Intent pictureIntent;
    /**
     * The single-Uri callback used before API 21, set by openFileChooser2.
     */
    private ValueCallback<Uri> uploadMessage;

    public WebPromotionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WebPromotionFragment.
     */
    public static WebPromotionFragment newInstance(String param1, String param2) {
        WebPromotionFragment fragment = new WebPromotionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when only the empty constructor is used, url stays null.
        if (getArguments() != null) {
            url = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_promotion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView = (WebView) view.findViewById(R.id.wv_fragment_webprom);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_fragment_webprom);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_fragment_loading);
        // The listener hears about the view before settings, clients and the first load are
        // applied; onAttach has already set it.
        notifyWebViewReady(webView);
        configureWebView();
        // Runtime permissions are requested as soon as the view exists, not only when a file is
        // chosen.
        requestCameraPermissions();
        super.onViewCreated(view, savedInstanceState);
    }

    public void notifyWebViewReady(WebView view) {
        if (listener != null) {
            listener.onWebViewReady(view);
        }
    }

    public void notifyWebError(int errorCode, String description, String failingUrl) {
        if (listener != null) {
            listener.onWebError(errorCode, description, failingUrl);
        }
    }

    /**
     * 初始化配置webView
     */
    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        configureSettings(settings);
        // Passing true also clears the disk cache, so every open of this fragment fetches the page
        // again.
        webView.clearCache(true);
        final JsBridge jsBridge = new JsBridge(webView, getActivity());
        // Added before loading, since the start url always has the reference host unless that host
        // is null.
        webView.addJavascriptInterface(jsBridge, "wine9_app");

        Log.d("test", "--------------js:" + url);
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 逻辑:
             * url为空, 第一个参数为空或当前页面是其他网站的, 返回false;
             * url第一个参数为"jump": 当url有3个参数时(第二, 三个参数不为空时)执行正常逻辑
             *                              返回true, 否则(任意一个为空)直接返回false
             * url第一个参数为"addToCart": 当url有4个参数时(第二, 三, 四个参数不为空时)执行正常逻辑
             *                              返回true, 否则(任意一个为空)直接返回false
             * url第一个参数为"exchangeGoods": 当url有3个参数时(第二, 三个参数不为空时)执行正常逻辑
             *                              返回true, 否则(任意一个为空)直接返回false
             * url第一个参数为"getBonus": 当url有2个参数时(第二个参数不为空时)执行正常逻辑
             *                              返回true, 否则(任意一个为空)直接返回false
             * 其他情况返回true
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets WebView load the url itself.
                if (TextUtils.isEmpty(url))
                    return false;
                // 其他网站的页面不能调用 wine9_app
                if (isBridgedPage(url)) {
                    view.addJavascriptInterface(jsBridge, "wine9_app");
                } else {
                    view.removeJavascriptInterface("wine9_app");
                }
                // Params are parsed only when the page issuing the navigation is bridged;
                // otherwise params is null and the url loads normally.
                String[] params = isBridgedPage(view.getUrl()) ? StringUtil.getParams(url) : null;
                if (params == null || params.length <= 0 || params[0] == null)
                    return false;

                if (params[0].equals("jump")) {
                    // Fewer than three params or a null name or argument falls back to normal
                    // loading.
                    if (params.length < 3 || params[1] == null || params[2] == null) {
                        return false;
                    }
                    if (params.length > 3 && TextUtils.isEmpty(params[3])) params[3] = "";
                    // For params ["jump", "p1", "p2"] this calls jump("p1", "p2", "", ""), and any
                    // fourth param is not passed on.
                    jsBridge.jump(params[1], params[2], "", "");
                } else if (params[0].equals("addToCart")) {
                    // addToCart needs the action name plus three non-null values.
                    if (params.length < 4 || params[1] == null || params[2] == null || params[3] == null) {
                        return false;
                    }
                    jsBridge.addToCart(params[1], params[2], params[3]);
                } else if (params[0].equals("exchangeGoods")) {
                    if (params.length < 3 || params[1] == null || params[2] == null) {
                        return false;
                    }
                    jsBridge.exchangeGoods(params[1], params[2]);
                } else if (params[0].equals("getBonus")) {
                    if (params.length < 2 || params[1] == null) {
                        return false;
                    }
                    jsBridge.getBonus(params[1]);
                }
                // Returning true stops WebView from loading the url, and this also happens when
                // the first param matches none of the four actions.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Logs the error code, description and failing url before passing them to the
                // listener.
                Logger.e("访问网页出错...错误代码=" + errorCode + "，错误描述=" + description + "，访问失败的地址=" + failingUrl);
                notifyWebError(errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.i("网页访问完成..." + url);
                // The progress bar shown in onPageStarted is hidden again here.
                progressBar.setVisibility(View.GONE);

                //网页加载完毕才显示网页, 并隐藏加载动画
                webView.setVisibility(View.VISIBLE);
                // The loading overlay is made invisible rather than gone, so it keeps its place in
                // the layout.
                loadingLayout.setVisibility(View.INVISIBLE);

                if (listener != null) {
                    listener.onPageLoadFinished();
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.i("开始访问网页..." + url);
                // Shown at every page start, including navigations after the first page.
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        // This fragment serves as both the chrome client's constructor argument and its HTML-parse
        // callback.
        MyWebChomeClient myWebChomeClient = new MyWebChomeClient(this);
        webView.setWebChromeClient(myWebChomeClient);
        myWebChomeClient.setOnHtmlParseCallback(this);
        // Loading comes last, so the first page's events already reach the clients and the bridge
        // set above.
        webView.loadUrl(url);

    }

    /**
     * 与活动页面同一网站的页面才能调用 wine9_app
     */
    private boolean isBridgedPage(String pageUrl) {
        String host = Uri.parse(url).getHost();
        return host != null && pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    private void configureSettings(WebSettings settings) {
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setSaveFormData(false);
        settings.setAppCacheEnabled(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity has to implement WebInteractionListener, otherwise attaching fails with
            // a ClassCastException naming the activity.
            listener = (WebInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes later WebView callbacks fall through their null checks after
        // detach.
        listener = null;
    }

    @Override
    public void openFileChooser2(ValueCallback<Uri> uploadMessage, String acceptType) {
        // The pre-5.0 entry point: the callback is stored and answered later from onActivityResult
        // or resetFileCallbacks.
        this.uploadMessage = uploadMessage;
        showImageSourceDialog();
    }

    /**
     * [Android5.0] webView选择文件回调
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        showImageSourceDialog();
        // Returning true tells WebView the app will answer filePathCallback itself.
        return true;
    }


    /**
     * 显示拍照图片来源对话框
     */
    public void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Dismissing the dialog with back or an outside tap answers the page with null, so its
        // file input is not left waiting.
        builder.setOnCancelListener(new CancelListener());
        builder.setTitle("请选择操作");

        String[] items = new String[]{"相册", "拍照"};
        // 创建合法的缓存目录, 如果不存在则创建
        FileUtil.createDirs(FileUtil.SDPATH);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the album entry, and every other index is treated as the camera.
                if (which == 0) {//相册
                    // When runtime permissions apply and read access is missing, the page gets
                    // null and permissions are requested again; the pick is not retried after a
                    // grant.
                    if (PermissionUtils.needGetPermission() && !PermissionUtils.isPermissionValid(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Toast.makeText(PSSCApplication.getAppInstance(), "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                        resetFileCallbacks();

                        // 重新请求权限
                        requestCameraPermissions();
                    } else {
                        try {
                            pictureIntent = ImageUtils.choosePicture();
                            startActivityForResult(pictureIntent, REQUEST_PICK_ALBUM);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(PSSCApplication.getAppInstance(), "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                            resetFileCallbacks();
                        }
                    }

                }
                else {//拍照
                    // Write-storage is checked before camera, and only the first missing one is
                    // reported before returning.
                    if (PermissionUtils.needGetPermission()) {
                        if (!PermissionUtils.isPermissionValid(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(PSSCApplication.getAppInstance(), "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                            resetFileCallbacks();

                            // 重新请求权限
                            requestCameraPermissions();
                            return;
                        } else if (!PermissionUtils.isPermissionValid(getActivity(), Manifest.permission.CAMERA)) {
                            Toast.makeText(PSSCApplication.getAppInstance(), "请去\"设置\"中开启本应用的相机权限", Toast.LENGTH_SHORT).show();
                            resetFileCallbacks();

                            // 重新请求权限
                            requestCameraPermissions();
                            return;
                        }
                    }
                    try {
                        // Stored in pictureIntent so onActivityResult can resolve the photo's path
                        // from it.
                        pictureIntent = ImageUtils.takeBigPicture();
                        startActivityForResult(pictureIntent, REQUEST_TAKE_PHOTO);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(PSSCApplication.getAppInstance(), "请去\"设置\"中开启本应用的相机和图片媒体访问权限", Toast.LENGTH_SHORT).show();
                        resetFileCallbacks();
                    }

                }
            }
        });
        builder.show();
    }

    /**
     * 请求相机相关权限
     */
    private void requestCameraPermissions()    {
        // Runtime permission requests exist only from API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.CAMERA);

            PermissionUtils.requestPermissions(getActivity(), REQUEST_CODE_PERMISSIONS, permissions);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled picker or camera, answers whichever callbacks are
        // set with null.
        if (resultCode != Activity.RESULT_OK) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_ALBUM:
            case REQUEST_TAKE_PHOTO: {
                try {
                    // The API level decides the answer form: a single Uri below 21, a one-element
                    // Uri array from 21 on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (uploadMessage != null) {
                            String sourcePath = ImageUtils.retrievePath(getActivity(), pictureIntent, data);
                            // An empty path or a file that does not exist is answered with null
                            // through resetFileCallbacks.
                            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                                Uri uri = Uri.fromFile(new File(sourcePath));
                                uploadMessage.onReceiveValue(uri);
                            } else {
                                Log.e("test", "sourcePath empty or not exists.");
                                resetFileCallbacks();
                            }
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (filePathCallback != null) {
                            String sourcePath = ImageUtils.retrievePath(getActivity(), pictureIntent, data);
                            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                                Uri uri = Uri.fromFile(new File(sourcePath));
                                filePathCallback.onReceiveValue(new Uri[]{uri});
                            } else {
                                Log.e("test", "sourcePath empty or not exists.");
                                resetFileCallbacks();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resetFileCallbacks();
                }
                break;
            }
        }
    }

    /**
     * 回调方法，从Activity接收权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_PERMISSIONS:
                // The callbacks are reset whether or not the permissions were granted, so an open
                // file input always receives null here.
                showPermissionDeniedTip(permissions, grantResults);

                // 动态权限，拒绝权限导致需要重置选择文件
                resetFileCallbacks();
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 显示权限被拒绝的提示，如果全部权限都授予时，不进行提示。
     *
     * @param permissions
     *            具体权限的名称数组
     * @param grantResults
     *            结果数组
     */
    public void showPermissionDeniedTip(String[] permissions, int[] grantResults)
    {
        ArrayList<String> permissionList = new ArrayList<>();

        // 检查哪些权限没有授予，收集未被授予的权限
        for (int i = 0; i < grantResults.length; i++)
        {
            // Collects the denied permissions; for [WRITE, READ, CAMERA] with results [granted,
            // denied, denied], the list is READ then CAMERA.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && PermissionUtils.needGetPermission())
            {
                permissionList.add(permissions[i]);
            }
        }

        // 如果有未获得授权的权限，则显示提示
        if (permissionList.size() > 0)
        {
            StringBuilder sb = new StringBuilder();
            String permissionDes;

            for (int i = 0; i < permissionList.size(); i++)
            {
                String permission = permissionList.get(i);
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))
                {
                    permissionDes = getString(R.string.permission_storage);
                    // Each label is prefixed with a comma; read and write share the storage label,
                    // so denying both lists it twice.
                    sb.append("," + permissionDes);
                }
                else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission))
                {
                    permissionDes = getString(R.string.permission_storage);
                    sb.append("," + permissionDes);
                }
                else if (Manifest.permission.CAMERA.equals(permission))
                {
                    permissionDes = getString(R.string.permission_camera);
                    sb.append("," + permissionDes);
                }
            }

            // substring(1) drops the leading comma, turning ",storage,camera" into
            // "storage,camera".
            String tip = "请允许使用\"" + sb.substring(1).toString() + "\"权限, 以正常使用APP的所有功能.";
            Toast.makeText(PSSCApplication.getAppInstance(), tip, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHtmlParsed(String html) {
        // Forwards HTML reported by the chrome client, and drops it once the fragment is detached.
        if (listener != null) {
            listener.onHtmlParsed(html);
        }
    }

    /**
     * Implemented by the host activity, as checked in onAttach.
     */
    public interface WebInteractionListener {
        void onWebError(int errorCode, String description, String failingUrl);

        void onWebViewReady(WebView view);

        void onHtmlParsed(String html);

        void onPageLoadFinished();
    }

    /**
     * 处理重置选择文件回调
     */
    private void resetFileCallbacks() {
        // Only one callback is answered per call, and uploadMessage is handled first when both are
        // set; clearing it keeps it from being answered twice.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Used as the image-source dialog's cancel listener so a dismissed dialog still answers the
     * page.
     */
    private class CancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog)
        {
            resetFileCallbacks();
        }

    }

}
