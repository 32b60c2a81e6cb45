package com.draranix.pssc.activity.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

/***
 *  微博 intent activity.
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
