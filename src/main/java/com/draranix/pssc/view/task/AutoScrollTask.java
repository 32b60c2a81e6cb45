/*
 * Advances a MyFlashView by one image on each run, holding the view only weakly so the task does
 * nothing once the view is collected.
 */
package com.draranix.pssc.view.task;

import com.draranix.pssc.view.MyFlashView;

import java.lang.ref.WeakReference;

/**
 * 轮播图自动翻页: 每次运行翻到下一张(最后一张之后回到第一张), setFlashIndex会再次投递本任务.
 */
public class AutoScrollTask implements Runnable {

    private final WeakReference<MyFlashView> flashViewRef;

    public AutoScrollTask(MyFlashView flashView) {
        flashViewRef = new WeakReference<MyFlashView>(flashView);
    }

    @Override
    public void run() {
        MyFlashView flashView = flashViewRef.get();
        if (flashView == null || MyFlashView.imageCount <= 0) {
            return;
        }
        int index = flashView.getFlashIndex();
        if (index >= 0) {
            // Wraps with modulo: with 3 images, index 2 goes to 0; a negative index skips the
            // step.
            flashView.setFlashIndex((index + 1) % MyFlashView.imageCount);
        }
    }
}
