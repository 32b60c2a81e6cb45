/*
 * Shows the comments of a recommended item as a list, one clickable coloured text line per
 * comment. getView reuses rows through a holder kept in the view tag and builds each line with
 * buildCommentText. It wires a click that opens DarenDetailActivity for that comment's Act_id and
 * Goods_id, passing the constructor's specialId and a flag saying the launch came from a comment.
 * The list given to the constructor is held by reference, so count and items follow whatever that
 * list holds.
 */
package com.draranix.pssc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draranix.pssc.R;
import com.draranix.pssc.activity.DarenDetailActivity;
import com.draranix.pssc.domain.DarenInfo;
import com.draranix.pssc.util.UIUtils;

import java.util.List;

public class DarenCommentAdapter extends BaseAdapter {
    private List<DarenInfo.Goods_list.Recommend.MyComment.Comments> comments;
    private Context context;
    private String specialId;

    public DarenCommentAdapter(List<DarenInfo.Goods_list.Recommend.MyComment.Comments> comments,
                               Context context, String specialId) {
        this.comments = comments;
        this.context = context;
        this.specialId = specialId;
    }

    @Override
    public int getCount() {
        // The count reads the held list each time, so the list must be non-null, and changes to it
        // appear only after the owner notifies the adapter.
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // A row is inflated only when no recycled view is passed in; the holder is stored as the
        // tag so later binds skip the findViewById lookup.
        if (convertView == null) {
            convertView = UIUtils.inflate(R.layout.item_daren_main_comlist);
            holder = new CommentViewHolder();
            holder.commentText = (TextView) convertView.findViewById(R.id.txt_item_daren_main_comment);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        final DarenInfo.Goods_list.Recommend.MyComment.Comments comment = (DarenInfo.Goods_list.Recommend.MyComment.Comments) getItem(position);
        SpannableStringBuilder commentStr = buildCommentText(comment);
        holder.commentText.setText(commentStr);
        // A new listener replaces the previous one on every bind, so a recycled row opens the
        // comment it currently shows; comment is final so the anonymous class can capture it.
        holder.commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DarenDetailActivity.class);
                intent.putExtra("Act_id", comment.Act_id);
                intent.putExtra("gid", comment.Goods_id);
                intent.putExtra("SPECIAL_ID", specialId);
                intent.putExtra("isFromComment", true);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 组装评论
     */
    private SpannableStringBuilder buildCommentText(DarenInfo.Goods_list.Recommend.MyComment.Comments comment) {
        String commentStr;
        SpannableStringBuilder commentStrBuilder;
        // The line is "name:contents" when there is no reply target, else "name回复target:contents";
        // with name "abc", target "xy" and contents "hi" it is "abc回复xy:hi", length 3+2+2+1+2=10.
        if (TextUtils.isEmpty(comment.Reply_user_name))
            commentStr = comment.User_name + ":" + comment.Contents;
        else
            commentStr = comment.User_name + "回复" + comment.Reply_user_name + ":" + comment.Contents;
        commentStrBuilder = new SpannableStringBuilder(commentStr);
        // The sender name spans 0 to its length, 0 to 3 in the example, so User_name must be
        // non-null; EXCLUSIVE_INCLUSIVE lets text inserted at a span's end take that span's
        // colour.
        commentStrBuilder.
                setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.comment_name)),
                        0,
                        comment.User_name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (!TextUtils.isEmpty(comment.Reply_user_name)) {
            // The two-character reply word covers 3 to 5 in the example and the target name 5 to
            // 7, which is why the offsets add a fixed 2.
            commentStrBuilder.
                    setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.text_default)),
                            comment.User_name.length(),
                            comment.User_name.length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            commentStrBuilder.
                    setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.comment_name)),
                            comment.User_name.length() + 2,
                            comment.User_name.length() + 2 + comment.Reply_user_name.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // 无回复时正文紧跟用户名
        int contentStart = TextUtils.isEmpty(comment.Reply_user_name) ? comment.User_name.length()
                : comment.User_name.length() + 2 + comment.Reply_user_name.length();
        // The content span runs from contentStart to the end, 7 to 10 in the example, so the colon
        // before the contents also gets the default colour.
        commentStrBuilder.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.text_default)),
                contentStart,
                commentStr.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return commentStrBuilder;
    }

    /**
     * Keeps the row's single text view, found once when the row is inflated.
     */
    class CommentViewHolder {
        TextView commentText;
    }
}
