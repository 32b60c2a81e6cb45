/*
 * Lists a product's comments under a summary header and loads them page by page from the server.
 * The goods id and four summary strings come from the arguments or saved state. onCreate puts a
 * summary entry first in comments and requests the first page right away. Each reply goes to
 * CommentResponseListener, which resets the list on page 1, advances pageIndex when more pages
 * exist and appends one entry per comment before refreshing CommentAdapter. Scrolling to the last
 * row asks for the next page unless a request is already in flight.
 */
package com.draranix.pssc.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.android.volley.Response;
import com.draranix.pssc.R;
import com.draranix.pssc.domain.GoodsCommentInfo;
import com.draranix.pssc.fragment.base.BaseFragment;
import com.draranix.pssc.request.GoodsCommentListRequest;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.StringUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCommentFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * This list is passed to CommentAdapter. Index 0 holds the summary header whenever arguments
     * or saved state were present.
     */
    public ArrayList<GoodsCommentInfo> comments;
    private LinearLayoutManager layoutManager;
    private CommentAdapter adapter;
    /**
     * The page the next loadComments call asks for. It starts at 1 and advances only when a reply
     * reports another page.
     */
    private int pageIndex = 1;
    private boolean hasNextPage;
    /**
     * Set when a request is sent and cleared when a reply's code is parsed; it stops the scroll
     * listener from sending duplicate requests.
     */
    private boolean isLoading;


    private String gid;
    private String grade5;
    private String gradeCount;
    private String gradeScore;
    private String shortTotal;

    private static final String KEY_GID = "gid";
    private static final String KEY_GRADE5 = "grade5";
    private static final String KEY_GRADE_COUNT = "gradecount";
    private static final String KEY_GRADE_SCORE = "gradescore";
    private static final String KEY_SHORT_TOTAL = "shortTotal";

    /**
     * All five values are stored as text in the arguments and are parsed into numbers only when
     * the header is drawn.
     */
    public static GoodsCommentFragment newInstance(String gid, String grade5, String gradeCount, String gradeScore, String shortTotal) {
        GoodsCommentFragment goodsDetailInfoBottomCommentFragment = new GoodsCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_GID, gid);
        bundle.putString(KEY_GRADE5, grade5);
        bundle.putString(KEY_GRADE_COUNT,gradeCount);
        bundle.putString(KEY_GRADE_SCORE,gradeScore);
        bundle.putString(KEY_SHORT_TOTAL,shortTotal);
        goodsDetailInfoBottomCommentFragment.setArguments(bundle);
        return goodsDetailInfoBottomCommentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comments = new ArrayList<>();
        // Saved state takes precedence over arguments, and both paths add the summary header. With
        // neither, the list starts empty and gid stays null.
        if (savedInstanceState != null) {
            gid = savedInstanceState.getString(KEY_GID);
            grade5 = savedInstanceState.getString(KEY_GRADE5);
            gradeCount = savedInstanceState.getString(KEY_GRADE_COUNT);
            gradeScore = savedInstanceState.getString(KEY_GRADE_SCORE);
            shortTotal = savedInstanceState.getString(KEY_SHORT_TOTAL);

            addSummaryHeader();
        } else {
            if (getArguments() != null) {
                gid = getArguments().getString(KEY_GID);
                grade5 = getArguments().getString(KEY_GRADE5);
                gradeCount = getArguments().getString(KEY_GRADE_COUNT);
                gradeScore = getArguments().getString(KEY_GRADE_SCORE);
                shortTotal = getArguments().getString(KEY_SHORT_TOTAL);

                addSummaryHeader();
            }
        }
        // The first page is requested in onCreate, before the view is built.
        loadComments();
    }

    private void addSummaryHeader() {
        GoodsCommentInfo summaryHeader = new GoodsCommentInfo();
        summaryHeader.shortTotal = shortTotal;
        summaryHeader.gradecount = gradeCount;
        summaryHeader.gradescore = gradeScore;
        summaryHeader.grade5 = grade5;
        summaryHeader.type = CommentAdapter.HEADER_TYPE;
        comments.add(summaryHeader);
    }

    public void nextPage() {
        // Called from the response listener, so pageIndex names the next page to fetch.
        pageIndex++;
    }

    /**
     * 加载当前页的评论
     */
    public void loadComments() {
        // Marked as loading before the send, so the scroll listener cannot start a second request
        // for the same page.
        isLoading = true;
        // The listener holds the fragment weakly, so a pending reply does not keep a closed
        // fragment in memory.
        GoodsCommentListRequest request = new GoodsCommentListRequest(gid, pageIndex + "", new CommentResponseListener(GoodsCommentFragment.this));
        request.send();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_detail_info_bottom_comment, container, false);
    }

    private OnViewCreatedListener listener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_goodsdetail_bottom_comment);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // An adapter that already exists, for example from an earlier view, is attached to the new
        // RecyclerView.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (adapter != null && layoutManager != null) {
                    // Runs on every scroll while the last item is visible; hasNextPage and
                    // isLoading then decide whether a request goes out.
                    if (layoutManager.findLastVisibleItemPosition() == (adapter.getItemCount() - 1)) {
                        View viewByPosition = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
                        // The bottom edge is only logged.
                        int bottom = viewByPosition.getBottom();
                        Logger.d("bottom=" + bottom);
                        if (hasNextPage && !isLoading) { //如果还有下一页,并且没有加载过,发送网络请求加载下一页数据
                            loadComments();
                        }
                    }
                }
            }
        });

        if (listener != null) {
            // The listener is called after the list is wired, so it receives a ready view.
            listener.onViewReady(view);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These five strings let onCreate rebuild the summary header after recreation.
        outState.putString(KEY_GID, gid);
        outState.putString(KEY_GRADE5, grade5);
        outState.putString(KEY_GRADE_COUNT, gradeCount);
        outState.putString(KEY_GRADE_SCORE, gradeScore);
        outState.putString(KEY_SHORT_TOTAL, shortTotal);
    }


    private void updateAdapter() {
        Logger.d("list.size=" + comments.size());
        // The adapter is created on the first reply and set on the view; later replies trigger a
        // full refresh.
        if (adapter == null) {
            adapter = new CommentAdapter(comments);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Has two row kinds, chosen by each item's type field: HEADER_TYPE for the summary and
     * CONTENT_TYPE for a single comment.
     */
    private static class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public static final int HEADER_TYPE = 0;
        public static final int CONTENT_TYPE = 1;
        private ArrayList<GoodsCommentInfo> items;

        public CommentAdapter(ArrayList<GoodsCommentInfo> comments) {
            items = comments;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A view type other than the two constants returns null.
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case HEADER_TYPE:
                    View header = UIUtils.inflate(R.layout.item_goodsdetail_bottom_comment_header);
                    viewHolder = new HeaderViewHolder(header);
                    break;
                case CONTENT_TYPE:
                    View view = UIUtils.inflate(R.layout.item_goodsdetail_bottom_comment_content);
                    viewHolder = new ContentViewHolder(view);
                    break;
                default:
                    break;
            }
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GoodsCommentInfo item = items.get(position);
            int i = getItemViewType(position);
            if (i == HEADER_TYPE) {
                HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                int ratingId = R.mipmap.img_star_small_1;
                // The score is capped at 5, and Math.ceil picks the star image. Example: 4.26
                // shows as 4.3 with the five-star image; 0 matches no case and keeps the one-star
                // default.
                double scoreNum = parseScore(item.gradescore);
                // The .# pattern keeps at most one decimal digit.
                DecimalFormat df = new DecimalFormat(".#");
                String score = df.format(scoreNum);
                viewHolder.scoreText.setText(score);
                switch ((int) Math.ceil(scoreNum)) {
                    case 1:
                        ratingId = R.mipmap.img_star_small_1;
                        break;
                    case 2:
                        ratingId = R.mipmap.img_star_small_2;
                        break;
                    case 3:
                        ratingId = R.mipmap.img_star_small_3;
                        break;
                    case 4:
                        ratingId = R.mipmap.img_star_small_4;
                        break;
                    case 5:
                        ratingId = R.mipmap.img_star_small_5;
                        break;
                }

                viewHolder.ratingImage.setImageResource(ratingId);

                double gradeCountNum = TypeUtil.string2Double(item.gradecount);//gradecount
                double shortTotalNum = TypeUtil.string2Double(item.shortTotal);//shortTotal

                String wordOfMouth = formatWordOfMouth(gradeCountNum, shortTotalNum);
                viewHolder.mouthText.setText(wordOfMouth);

                String praise = formatPraiseRate(gradeCountNum, shortTotalNum);
                viewHolder.favourText.setText(praise);

            } else if (i == CONTENT_TYPE) {
                ContentViewHolder viewHolder = (ContentViewHolder) holder;
                viewHolder.nameText.setText(item.name);

                long timeLong = TypeUtil.string2Long(item.time);
                // Add_time is in seconds and is multiplied to milliseconds for the formatter.
                String timeStr = StringUtil.long2strTime(timeLong * 1000L);
                viewHolder.timeText.setText(timeStr);
                viewHolder.bodyText.setText(item.body);
                // The star image was already chosen from Comment_rank when the reply was parsed.
                viewHolder.ratingImage.setImageResource(item.ratingImgId);
            }
        }

        private String formatPraiseRate(double gradeCountNum, double shortTotalNum) {
            DecimalFormat df = new DecimalFormat(".#");
            // The rate is shortTotal as a percentage of the grade count; 38 of 40 gives 95. A
            // grade count of zero gives 0 instead of a division by zero.
            String rate = df.format(gradeCountNum == 0 ? 0 : shortTotalNum / gradeCountNum * 100);
            return UIUtils.getResources().getString(R.string.High_praise_rate, rate);
        }


        /**
         * 格式化口碑评论的数值
         */
        private String formatWordOfMouth(double gradeCountNum, double shortTotalNum) {
            // Both counts are cut to int before formatting, so 12.0 is shown as 12.
            return UIUtils.getResources().getString(R.string.word_of_mouth,(int)gradeCountNum,(int)shortTotalNum);
        }

        private double parseScore(String s) {
            double result  = TypeUtil.string2Double(s);
            // Values above 5 are capped, while lower or negative values pass through unchanged.
            if(result > 5){
                result = 5;
            }
            return result;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the item's own type field, so every entry must carry one of the two
            // constants.
            GoodsCommentInfo comment = items.get(position);
            return comment.type;
        }

        private class ContentViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameText;
            private final ImageView ratingImage;
            private final TextView timeText;
            private final TextView bodyText;

            public ContentViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.txt_bottom_comment_content_name);
                ratingImage = (ImageView) view.findViewById(R.id.img_item_bottom_comment_content_rating);
                timeText = (TextView) view.findViewById(R.id.txt_item_bottom_comment_content_time);
                bodyText = (TextView) view.findViewById(R.id.txt_item_bottom_comment_content_body);
            }
        }

        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            private final TextView scoreText;
            private final TextView mouthText;
            private final TextView favourText;
            private final ImageView ratingImage;

            public HeaderViewHolder(View view) {
                super(view);
                scoreText = (TextView) view.findViewById(R.id.txt_item_goodsdetail_commentHeader_score);
                favourText = (TextView) view.findViewById(R.id.txt_item_goodsdetail_commentHeader_favour);
                mouthText = (TextView) view.findViewById(R.id.txt_item_goodsdetail_commentHeader_mouth);
                ratingImage = (ImageView) view.findViewById(R.id.img_goodsdetail_commentHeader_rating);
            }
        }
    }

    public void setOnViewCreatedListener(OnViewCreatedListener listener) {
        this.listener = listener;
    }

    public interface OnViewCreatedListener {
        public void onViewReady(View view);
    }


    //所有商品评论
    private static class CommentResponseListener implements Response.Listener {
        /**
         * Once the fragment has been garbage-collected, the reply is dropped.
         */
        private WeakReference<GoodsCommentFragment> fragmentRef;

        /**
         * Reassigned for every parsed comment, so after a reply it holds the last one.
         */
        public GoodsCommentInfo currentComment;

        public CommentResponseListener(GoodsCommentFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onResponse(Object response) {
            handleResponse((String) response);
        }

        public void handleResponse(String response) {
            Logger.i(response);

            GoodsCommentFragment fragment = fragmentRef.get();
            if (fragment != null) {
                try {
                    JSONObject root = new JSONObject(response);
                    int code = root.getInt("code");
                    // Cleared for every parsed code, including errors, so a later scroll can send
                    // the request again.
                    fragment.isLoading = false;
                    switch (code) {
                        case 0://成功
                            JSONObject result = root.getJSONObject("result");
                            // A first-page reply replaces the list: old comments are cleared and
                            // the summary header is added again so it stays at index 0.
                            if (TextUtils.equals("1", result.getString("PageIndex"))) {
                                //解析第一页,并且显示评论摘要
                                fragment.comments.clear();
                                fragment.addSummaryHeader();;
                            }

                            // Only the string 1 advances pageIndex. Example: a page 1 reply with
                            // IsNextPage 1 moves pageIndex to 2.
                            if (TextUtils.equals("1", result.getString("IsNextPage"))) {
                                fragment.nextPage();
                                fragment.hasNextPage = true;
                            } else {
                                fragment.hasNextPage = false;
                            }
                            fragment.isLoading = false;

                            JSONArray list = result.getJSONArray("List");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jsonObject = list.getJSONObject(i);
                                currentComment = new GoodsCommentInfo();
                                currentComment.type = CommentAdapter.CONTENT_TYPE;
                                currentComment.name = jsonObject.getString("User_name");
                                currentComment.time = jsonObject.getString("Add_time");
                                currentComment.body = jsonObject.getString("Content");
                                int rank = TypeUtil.string2Integer(jsonObject.getString("Comment_rank"));
                                //将评分的评论数转为图片id
                                switch (rank){
                                    case 1: currentComment.ratingImgId = R.mipmap.img_star_small_1; break;
                                    case 2: currentComment.ratingImgId = R.mipmap.img_star_small_2; break;
                                    case 3: currentComment.ratingImgId = R.mipmap.img_star_small_3; break;
                                    case 4: currentComment.ratingImgId = R.mipmap.img_star_small_4; break;
                                    case 5: currentComment.ratingImgId = R.mipmap.img_star_small_5; break;
                                    default: currentComment.ratingImgId = R.mipmap.img_star_small_5; break;
                                }
                                fragment.comments.add(currentComment);
                            }

                            fragment.updateAdapter();
                            break;
                        // Code 100 is ignored without a message; any other nonzero code shows the
                        // server's message.
                        case 100:
                            break;
                        default:
                            ShowUtil.showToast(UIUtils.getContext(), root.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
