/*
 * Sets up a share board for a web link and shares it through the Umeng social library. The
 * constructor builds the board with four platforms and a click callback that builds the link card
 * and sends it; open then shows the board. Weibo is shared to only when its client is installed. A
 * CustomShareListener, created once per ShareUtils, shows a progress dialog while sharing and
 * reports the outcome with toasts.
 */
package com.draranix.pssc.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.draranix.pssc.R;

import java.lang.ref.WeakReference;

public class ShareUtils {
    private static final String text = "我在示例商城发现了好商品，赶快来看看吧！";
    private ShareAction mShareAction;
    private UMShareListener mShareListener;

    public ShareUtils(final Activity activity, final String shareUrl, final String imgUrl, final String title, final String desc) {
        // One listener is shared by every share started from this board, so its single dialog is
        // reused.
        mShareListener = new CustomShareListener(activity);
        /*增加自定义按钮的分享面板*/
        mShareAction = new ShareAction(activity).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Chooses the Weibo check by the platform keyword containing sina in any
                        // case, not by share_media.
                        if (snsPlatform.mKeyword.toLowerCase().contains("sina")) {
                            if (!SystemUtils.isWeiBoInstall(activity)) {
                                // Without the Weibo client the share stops here with only a toast.
                                ShowUtil.showToast(activity, "没有安装微博客户端");
                            }else {
                                //分享连接
                                UMWeb web = new UMWeb(shareUrl);
                                web.setTitle(title);
                                web.setDescription(desc);
                                // A null or empty imgUrl falls back to the launcher icon as the
                                // thumbnail.
                                if(TextUtils.isEmpty(imgUrl)){
                                    web.setThumb(new UMImage(activity,R.mipmap.ic_launcher));
                                }else {
                                    web.setThumb(new UMImage(activity, imgUrl));
                                }
                                new ShareAction(activity).withMedia(web)
                                        .setPlatform(share_media)
                                        .setCallback(ShareUtils.this.mShareListener)
                                        .share();
                            }
                        }else {
                            //分享连接
                            UMWeb web = new UMWeb(shareUrl);
                            web.setTitle(title);
                                web.setDescription(desc);
                            if(TextUtils.isEmpty(imgUrl)){
                                web.setThumb(new UMImage(activity,R.mipmap.ic_launcher));
                            }else {
                                web.setThumb(new UMImage(activity, imgUrl));
                            }
                            new ShareAction(activity).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(ShareUtils.this.mShareListener)
                                    .share();
                        }

                    }
                });
    }

    public void open() {
        if (mShareAction != null) {
            mShareAction.open();
        }
    }

    private static class CustomShareListener implements UMShareListener {

        /**
         * Held weakly so a pending share callback does not keep the activity alive; get() returns
         * null once it has been collected.
         */
        private WeakReference<Activity> mActivity;
        private Dialog dialog;

        private CustomShareListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
            // The dialog is built once, at construction, for the activity current at that moment.
            dialog = DialogUtil.getDialog(mActivity.get());
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Shown only when not already showing, so repeated starts do not stack dialogs.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Success, error and cancel each dismiss the dialog if it is showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Favourites get their own message; for the platforms listed below no success toast is
            // shown at all.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors only dismiss the dialog and show no message.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
