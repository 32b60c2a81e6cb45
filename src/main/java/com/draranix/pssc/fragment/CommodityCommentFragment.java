/*
 * Loads a product's comments page by page and shows them in a list whose footer offers loading
 * more. loadRunnable runs on a worker thread, where it posts the request, parses the reply into
 * comments and sends a result code to messageHandler. The handler appends the page to
 * displayedComments, refreshes the adapter and sets the footer state. onLoadMore moves to the next
 * page and starts another load. The public activity field must be set before the view is built.
 */
package com.draranix.pssc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draranix.pssc.R;
import com.draranix.pssc.adapter.CommentAdapter;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.util.ClientUtil;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.view.MyListView;
import com.draranix.pssc.view.RetryFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @file 商品评论Fragment
 */
public class CommodityCommentFragment extends Fragment implements RetryFooter.LoadMoreListener {
    private View rootView;
    public Activity activity;
    private MyListView commentListView;
    private RetryFooter loadMoreView;
    private CommentAdapter commentAdapter;
    /**
     * Holds only the latest page and is cleared and refilled by parseComments on the worker
     * thread. displayedComments gathers every page and backs the adapter.
     */
    private List<String[]> comments;
    private List<String[]> displayedComments;
    /**
     * One-based page number, sent to the server as "index".
     */
    private int pageIndex;
    private String goodsId;


    public static CommodityCommentFragment newInstance(String gid){
        Bundle argument=new Bundle();
        argument.putString("gid",gid);

        CommodityCommentFragment fragment=new CommodityCommentFragment();
        fragment.setArguments(argument);

        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        super.onCreateView(inflater,container,savedInstanceState);
        // initData runs only before the first inflation, so the lists and page number survive when
        // the view is reused.
        if(rootView==null){
            initData();
        }
        initView(inflater);
        return rootView;
    }
    private void initData(){
        comments=new ArrayList<String[]>();
        displayedComments=new ArrayList<String[]>();
        pageIndex=1;
    }
    private void initView(LayoutInflater inflater){
        if(rootView==null){
            rootView=inflater.inflate(R.layout.commoditycomment,null,true);
            commentListView=(MyListView)rootView.findViewById(R.id.commodity_comment_listview);
            loadMoreView=new RetryFooter(activity);
            commentListView.addFooterView(loadMoreView);
            loadMoreView.setOnLoaderMore(this);

            commentAdapter=new CommentAdapter(activity,displayedComments);
            commentListView.setAdapter(commentAdapter);

            goodsId=getArguments().getString("gid");

            // The first page is requested as soon as the view is built.
            new Thread(loadRunnable).start();
        }else{
            ViewGroup parent=(ViewGroup) rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }
    }
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the fragment, and handleMessage runs there rather than on the worker thread.
     */
    private Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                // page loaded
                case 1000:
                    // Example: after a first page of 10 items, an empty second page leaves
                    // displayed at 10 and comments at 0, so the toast shows and the footer hides.
                    // If the very first page is empty, the footer shows its no-more state instead.
                    displayedComments.addAll(comments);
                    commentAdapter.notifyDataSetChanged();
                    if(displayedComments.size()>0&&comments.size()==0){
                        ShowUtil.showToast(activity,activity.getString(R.string.comment_not_more));
                        loadMoreView.hide();
                    }else if(displayedComments.size()==0){
                        loadMoreView.showNoMore();
                    }
                    break;
                // request failed or timed out
                case 2222:
                    ShowUtil.showToast(activity,activity.getString(R.string.connection_time_out));
                    loadMoreView.hide();
                    break;
                // response could not be parsed
                case 1111:
                    // The message depends on whether anything has been shown yet:
                    // commodity_comment when the list is empty, otherwise comment_is_null.
                    String str=displayedComments.size()==0?activity.getString(R.string.commodity_comment)
                            :activity.getString(R.string.comment_is_null);
                    ShowUtil.showToast(activity,str);
                    loadMoreView.showNoMore();
                    break;
                // server reported an error
                case 1100:
                    ShowUtil.showToast(activity,activity.getString(R.string.server_error));
                    loadMoreView.showNoMore();
                    break;
            }
        }
    };

    private Runnable loadRunnable=new Runnable() {
        @Override
        public void run() {
            try{
                int code;
                // The base parameters come from MapUtils using the current time; the page size is
                // fixed at 10.
                Map<String,String> paramsMap= MapUtils.getParamsMap( System.currentTimeMillis());
                paramsMap.put("gid",goodsId);
                paramsMap.put("index",pageIndex+"");
                paramsMap.put("pagesize","10");

                ClientUtil client=new ClientUtil();
                StringBuffer buffer=new StringBuffer();
                buffer.append("https://app.shop.example/index.php/Goods/GetGoodsCommentList/");
                buffer.append(AppConfig.accessTokenId);
                // A failed post becomes code 2222, which the handler shows as a timeout. An
                // exception only prints its stack trace and sends no message, so the footer stays
                // as it was.
                if(client.post(buffer.toString() ,paramsMap)){
                    code=parseComments(client.getResult());
                }else{
                    code=2222;
                }
                messageHandler.sendEmptyMessage(code);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Returns 1000 on success, 1100 when the reply's code is 110, and 1111 on any parse exception.
     * Items added before an exception stay in comments, but code 1111 does not append them.
     */
    private int parseComments(String result){
        int code=1000;
        comments.clear();
        try{
            JSONObject jsonObject=new JSONObject(result);
            // The error code is checked before "result" is read, so an error reply without a
            // result counts as a server error and not as a parse failure.
            if(TypeUtil.string2Integer(jsonObject.getString("code"))==110){
                return 1100;
            }
            JSONObject resultJSON=jsonObject.getJSONObject("result");
            JSONArray jsonArray=resultJSON.getJSONArray("List");
            for(int index=0;index<jsonArray.length();index++){
                JSONObject object=jsonArray.getJSONObject(index);
                // Each comment is stored as a four-string array in this order: user name, rank,
                // content, add time.
                String[] item={object.getString("User_name"),object.getString("Comment_rank"),
                object.getString("Content"),object.getString("Add_time")};
                comments.add(item);
            }
        }catch (Exception e){
            e.printStackTrace();
            code=1111;
        }
        return code;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page before starting the load, so each tap on the footer asks for
        // the page after the last one requested.
        ++pageIndex;
        new Thread(loadRunnable).start();

    }
}
