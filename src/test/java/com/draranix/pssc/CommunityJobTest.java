/*
 * Robolectric tests of the community and expert-article screens find views by their text with the
 * find helper from WalletJobTest, climb to the list row that holds them and click it. Posts,
 * replies and comments are sent through the screens, then read back from the server with post(),
 * so a pass means the server kept them and not only that a toast appeared. Texts end in
 * System.nanoTime() so a check cannot match one left by another test. Tests that open the
 * community list first call sections(), and logOut clears the user after each test.
 */
package com.draranix.pssc;

import static com.draranix.pssc.WalletJobTest.find;
import static com.draranix.pssc.WalletJobTest.logIn;
import static com.draranix.pssc.WalletJobTest.open;
import static com.draranix.pssc.WalletJobTest.post;
import static com.draranix.pssc.WalletJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.draranix.pssc.activity.BBSInfoActivity;
import com.draranix.pssc.activity.BBSPostActivity;
import com.draranix.pssc.activity.CommunityActivity;
import com.draranix.pssc.activity.DarenActivity;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.app.PSSCApplication;
import com.draranix.pssc.entity.UpImageItem;
import com.draranix.pssc.request.SectionListRequest;
import com.draranix.pssc.util.SharedPreferencesUtils;
import com.draranix.pssc.util.UpBitmpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Community (35, 36): post list, post detail, reply, a new post; expert articles (38). */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobTest extends AppTestBase {

    @After
    public void logOut() {
        // The current user is class-level state in AppConfig, so a test that logs in would
        // otherwise leave the next test logged in.
        AppConfig.setCurrentUser(null);
    }

    /** The sections, as start-up stores them. */
    private static void sections() {
        // Stores the sections under the modJson key, as start-up would; the wait ends once that
        // data holds a known section name.
        new SectionListRequest().execute();
        assertTrue(waitFor(() -> SharedPreferencesUtils.getData(PSSCApplication.getAppInstance(), "modJson").contains("品酒心得")));
    }

    private static String replies(String topic) throws Exception {
        // Asks the server for up to 50 replies to topic and returns them as JSON text for a
        // contains check.
        return post("BBS/GetReplyList", "id", topic, "index", "1", "pagesize", "50").getJSONObject("result").getJSONArray("replylist").toString();
    }

    @Test
    public void postListOpensThePostWhoseReplyReachesTheShop() throws Exception {
        sections();
        logIn("1001");
        Activity community = launch(open(CommunityActivity.class));
        assertTrue(waitFor(() -> find(community, "波尔多2015年份值得收藏吗？") != null));

        // Climbs from the title text to the first view that has a click listener or sits directly
        // in an AdapterView.
        View row = find(community, "波尔多2015年份值得收藏吗？");
        while (!row.hasOnClickListeners() && !(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        // the row shows when the post was made
        assertTrue(((android.widget.TextView) row.findViewById(R.id.community_tie_item_time)).getText().length() > 0);
        // A list row must be clicked through the AdapterView, since the row itself has no
        // listener; other rows take a plain click.
        if (row.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            // a tap on the load-more row at the end opens nothing
            shadowOf(community).clearNextStartedActivities();
            // The last position is the load-more row; a click there with a null view must not
            // start any screen.
            list.performItemClick(null, list.getCount() - 1, 0);
            assertNull(shadowOf(community).getNextStartedActivity());
            list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
        } else {
            row.performClick();
        }
        // The click on the post row starts BBSInfoActivity, whose Id extra later picks the replies
        // read from the server.
        Intent info = shadowOf(community).getNextStartedActivity();
        assertEquals(BBSInfoActivity.class, target(info));
        Activity detail = launch(info);
        assertTrue(waitFor(() -> find(detail, "2015是好年份，可以放几年") != null));

        // an empty or blank reply is refused; a reply is sent and the shop keeps it
        ((EditText) detail.findViewById(R.id.commit_et)).setText("   ");
        detail.findViewById(R.id.commit_ok).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bbs_post_commit_null), toast());
        String words = "同意，再放五年 " + System.nanoTime();
        ((EditText) detail.findViewById(R.id.commit_et)).setText(words);
        detail.findViewById(R.id.commit_ok).performClick();
        assertTrue(waitFor(() -> "发送成功".equals(toast())));
        // The reply is read back from the server by the post's Id, proving the server stored it.
        assertTrue(replies(info.getStringExtra("Id")).contains(words));
    }

    @Test
    public void aPostIsLikedOnceAndItsFloorTakesACommentWithText() throws Exception {
        logIn("1001");
        // Post 1 is opened directly as a topic, skipping the list.
        Intent info = new Intent("com.draranix.pssc.activity.BBSInfoActivity").putExtra("type", "tie").putExtra("Id", "1");
        BBSInfoActivity detail = (BBSInfoActivity) launch(info);
        assertTrue(waitFor(() -> find(detail, "2015是好年份，可以放几年") != null));
        assertTrue(server.lastUrl("BBS/GetReplyList").startsWith("https://"));

        // a like, then a second one is refused (the liked posts are kept on the phone)
        android.view.MenuItem zan = shadowOf(detail).getOptionsMenu().findItem(R.id.action_bbsinfo_zan);
        // The like is triggered by calling the menu handler with the like item from the options
        // menu.
        detail.onMenuItemClick(zan);
        assertTrue(waitFor(() -> "点赞成功!".equals(toast())));
        // The second like is refused on the phone, with the already-liked hint.
        detail.onMenuItemClick(zan);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bbs_had_praise_hint), toast());

        // the reply's floor: a comment needs text, then reaches the shop
        View row = find(detail, "2015是好年份，可以放几年");
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        list.performItemClick(null, list.getCount() - 1, 0); // the load-more row opens nothing
        assertNull(shadowOf(detail).getNextStartedActivity());
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
        Activity floor = launch(shadowOf(detail).getNextStartedActivity());
        // The comment field is still empty, so the first send is refused.
        floor.findViewById(R.id.commit_ok).performClick();
        assertEquals("评论不能为空", toast());
        String words = "楼上说得对 " + System.nanoTime();
        shadowOf(floor).setCurrentFocus(floor.findViewById(R.id.commit_et));
        ((EditText) floor.findViewById(R.id.commit_et)).setText(words);
        floor.findViewById(R.id.commit_ok).performClick();
        assertTrue(waitFor(() -> "发送成功,让信息飞一会儿".equals(toast())));
        // The floor comment reaches the server as a reply to post 1.
        assertTrue(replies("1").contains(words));

        // logged out, a reply goes to the login screen
        AppConfig.setCurrentUser(null);
        // With no current user the send goes to the login screen instead.
        detail.findViewById(R.id.commit_ok).performClick();
        assertEquals(com.draranix.pssc.activity.newLoginActivity.class, target(shadowOf(detail).getNextStartedActivity()));
    }

    @Test
    public void newPostNeedsTextThenIsPublished() throws Exception {
        sections();
        logIn("1001");
        Activity community = launch(open(CommunityActivity.class));
        community.findViewById(R.id.btn_community_post).performClick();
        Intent postIntent = shadowOf(community).getNextStartedActivity();
        assertEquals(BBSPostActivity.class, target(postIntent));
        Activity post = launch(postIntent);
        // Posting with no text gives the same empty-text toast as a reply.
        shadowOf(post).clickMenuItem(R.id.action_post_bbs);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bbs_post_commit_null), toast());

        String words = "今晚开了一瓶雷司令 " + System.nanoTime();
        shadowOf(post).setCurrentFocus(post.findViewById(R.id.bbs_post_et)); // the user types in the text field
        ((EditText) post.findViewById(R.id.bbs_post_et)).setText(words);
        shadowOf(post).clickMenuItem(R.id.action_post_bbs);
        // The post screen finishes after the server accepts the post.
        assertTrue(waitFor(post::isFinishing));
        assertEquals("成功提交~", toast());
        // The new post is found in section 1's topic list on the server.
        assertTrue(post("BBS/GetTopicList", "sid", "1", "index", "1", "pagesize", "50").toString().contains(words));
    }

    @Test
    public void theGalleryDeletesThePhotoItShows() {
        UpImageItem first = new UpImageItem(), second = new UpImageItem();
        first.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        second.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // tempSelectBitmap is static; clearing it before and in the finally block keeps other
        // tests from seeing these photos.
        UpBitmpUtil.clear();
        UpBitmpUtil.tempSelectBitmap.add(first);
        UpBitmpUtil.tempSelectBitmap.add(second);
        try {
            // the new post's second photo is opened and deleted
            Activity post = launch(open(BBSPostActivity.class));
            ((GridView) post.findViewById(R.id.up_gridview)).performItemClick(null, 1, 0);
            Activity gallery = launch(shadowOf(post).getNextStartedActivity());
            gallery.findViewById(R.id.top_button_right).performClick();
            // Deleting the shown photo leaves only the first in the shared list.
            assertEquals(java.util.Collections.singletonList(first), UpBitmpUtil.tempSelectBitmap);
        } finally {
            UpBitmpUtil.clear();
        }
    }

    @Test
    public void aPhotoFolderLetsGoOfItsReceiverWhenClosed() {
        // The photo folder reads the static allImages list, so it is set to an empty list before
        // the screen is built.
        com.draranix.pssc.activity.BBSShowAllPhoto.allImages = new java.util.ArrayList<>();
        org.robolectric.android.controller.ActivityController<com.draranix.pssc.activity.BBSShowAllPhoto> folder = org.robolectric.Robolectric.buildActivity(
                com.draranix.pssc.activity.BBSShowAllPhoto.class, open(com.draranix.pssc.activity.BBSShowAllPhoto.class).putExtra("folderName", "Camera")).setup();
        // Receivers counted while the screen is set up and running.
        int registered = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        folder.pause().stop().destroy();
        // Destroying the screen must unregister exactly one receiver.
        assertEquals(registered - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    /**
     * Recursively sets the selection of every ListView in the tree to position 2, which lays out
     * rows further down.
     */
    private static void scrollDown(View v) {
        if (v instanceof android.widget.ListView) ((android.widget.ListView) v).setSelection(2);
        else if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) scrollDown(((android.view.ViewGroup) v).getChildAt(i));
    }

    @Test
    public void expertArticleShowsItsGoods() throws Exception {
        logIn("1001");
        // Act_id 61 is the article sent to Special/GetActivityInfo as act_id.
        Intent intent = open(DarenActivity.class).putExtra("Act_id", "61");
        Activity daren = launch(intent);
        assertTrue(waitFor(() -> find(daren, "波尔多入门指南") != null));
        assertEquals("61", server.lastParams("Special/GetActivityInfo").get("act_id"));
        // its recommended goods, further down the list
        assertTrue(waitFor(() -> { scrollDown(daren.getWindow().getDecorView()); return find(daren, "Bordeaux Rouge 2015") != null; }));
        // what is left of it
        View left = find(daren, "Bordeaux Rouge 2015");
        while (left.findViewById(R.id.txt_item_daren_main_sale) == null) left = (View) left.getParent();
        // The label must show a positive count with no leading zero, such as 仅剩3件.
        assertTrue(((android.widget.TextView) left.findViewById(R.id.txt_item_daren_main_sale)).getText().toString().matches("仅剩[1-9]\\d*件"));

        // a comment on that goods reaches the shop
        View row = find(daren, "Bordeaux Rouge 2015");
        while (row.findViewById(R.id.btn_item_daren_main_comment) == null) row = (View) row.getParent();
        // The comment button opens a MaterialDialog with a text field, taken as the latest dialog
        // shown.
        row.findViewById(R.id.btn_item_daren_main_comment).performClick();
        com.afollestad.materialdialogs.MaterialDialog input = (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String words = "入门首选 " + System.nanoTime();
        input.getInputEditText().setText(words);
        input.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        String posted = RuntimeEnvironment.getApplication().getString(R.string.post_comment_success);
        assertTrue(waitFor(() -> posted.equals(toast())));
        // The comment is read back from the server for article 61, goods 101.
        assertTrue(post("Special/GetGoodsCommentList", "act_id", "61", "gid", "101").toString().contains(words));

        // the goods' detail opens with that comment on its comments tab
        row.findViewById(R.id.txt_item_daren_main_moredesc).performClick();
        Activity detail = launch(shadowOf(daren).getNextStartedActivity());
        assertTrue(waitFor(() -> find(detail, words) != null));
        // and the comment opens its floor
        View comment = find(detail, words);
        while (!(comment.getParent() instanceof android.widget.ListView)) comment = (View) comment.getParent();
        android.widget.ListView comments = (android.widget.ListView) comment.getParent();
        int position = comments.getPositionForView(comment);
        comments.performItemClick(comment, position, comments.getItemIdAtPosition(position));
        Activity floor = launch(shadowOf(detail).getNextStartedActivity());
        assertTrue(floor instanceof com.draranix.pssc.activity.DarenCommentLouCengActivity);
        assertTrue(waitFor(() -> find(floor, words) != null));
        // All three article routes must have been called over HTTPS.
        for (String route : new String[]{"Special/GetActivityInfo", "Special/GetGoodsCommentList", "Special/GetFloorCommentList"}) {
            assertTrue(route, server.lastUrl(route).startsWith("https://"));
        }
    }

    @Test
    public void anExpertCommentsFloorPagesOnAndAPostTheShopRefusesIsNotShownAsSent() throws Exception {
        // a comment on the article's other goods with eleven replies: ten on the first page, the
        // first reply on the second
        String words = "楼层 " + System.nanoTime();
        // A top comment (floor_id 0) on goods 103 is posted straight to the server, then read back
        // to get its Comment_id.
        post("Special/PostComment", "act_id", "61", "gid", "103", "floor_id", "0", "uid", "1001", "contents", words);
        org.json.JSONObject top = post("Special/GetGoodsCommentList", "act_id", "61", "gid", "103", "index", "1", "pagesize", "1")
                .getJSONObject("result").getJSONArray("CommentList").getJSONObject(0);
        // Eleven replies are posted under that comment, numbered 1 to 11.
        for (int i = 1; i <= 11; i++) {
            post("Special/PostComment", "act_id", "61", "gid", "103", "floor_id", top.getString("Comment_id"), "uid", "1001", "contents", words + " 第" + i + "条");
        }
        android.os.Bundle louzhu = new android.os.Bundle();
        // The floor screen takes its top comment from a louzhu Bundle built from the server's
        // fields.
        for (String key : new String[]{"Act_id", "User_name", "User_id", "Add_time", "Contents"}) louzhu.putString(key, top.getString(key));
        louzhu.putString("floor_id", top.getString("Comment_id"));
        louzhu.putString("gid", "103");
        Activity floor = launch(open(com.draranix.pssc.activity.DarenCommentLouCengActivity.class).putExtra("louzhu", louzhu));
        assertTrue(waitFor(() -> find(floor, words + " 第11条") != null));
        com.draranix.pssc.view.SmartListView list = (com.draranix.pssc.view.SmartListView) floor.findViewById(R.id.slv_louceng_louzhu_huifu);
        // Scrolling to the last row, then reporting the list idle, makes the SmartListView load
        // its next page.
        list.setSelection(list.getCount() - 1);
        assertTrue(waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1));
        // one load-more
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Each poll scrolls to the end again, since the loaded page adds rows below.
        assertTrue(waitFor(() -> { list.setSelection(list.getCount() - 1); return find(floor, words + " 第1条") != null; }));
        // A click on the load-more row must not break the screen.
        list.performItemClick(null, list.getCount() - 1, 0); // the load-more row is no reply

        // logged out, the shop refuses the post: its message, and the draft stays
        String draft = "游客的回复 " + System.nanoTime();
        ((EditText) floor.findViewById(R.id.commit_et)).setText(draft);
        floor.findViewById(R.id.commit_ok).performClick();
        // No user is logged in here, so the server refuses the post and its login message is
        // shown.
        assertTrue(waitFor(() -> "请先登录".equals(toast())));
        // The refused text stays in the field so the user does not lose the draft.
        assertEquals(draft, ((EditText) floor.findViewById(R.id.commit_et)).getText().toString());
    }
}
