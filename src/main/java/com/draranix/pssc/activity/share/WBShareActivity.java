package com.draranix.pssc.activity.share;

import com.umeng.socialize.media.m;

/***
 *  微博 intent activity.
 */
public class WBShareActivity extends m {
}
