package com.draranix.pssc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draranix.pssc.activity.BBSShowAllPhoto;
import com.draranix.pssc.entity.UpImageItem;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.util.AlbumHelper;
import com.draranix.pssc.util.UpImageBucket;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机相册目录列表: 每格显示目录的第一张图、目录名和张数, 点击打开该目录的全部照片.
 */
public class ImageFolderAdapter extends BaseAdapter {

    private final Context context;
    private final List<UpImageBucket> buckets;

    public ImageFolderAdapter(Context context) {
        this.context = context;
        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(context.getApplicationContext());
        buckets = helper.getImagesBucketList(false);
    }

    @Override
    public int getCount() {
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** 目录名取自第一张图所在文件夹 */
    private static String folderName(UpImageBucket bucket) {
        if (bucket.imageList.isEmpty() || bucket.imageList.get(0).getImagePath() == null) {
            return "";
        }
        File parent = new File(bucket.imageList.get(0).getImagePath()).getParentFile();
        return parent == null ? "" : parent.getName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = (int) (100 * context.getResources().getDisplayMetrics().density);
            cell.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
            cell.addView(new TextView(context));
        }
        final UpImageBucket bucket = buckets.get(position);
        ImageView imageView = (ImageView) cell.getChildAt(0);
        TextView nameView = (TextView) cell.getChildAt(1);
        final String name = folderName(bucket);
        nameView.setText(name + "(" + bucket.imageList.size() + ")");
        if (!bucket.imageList.isEmpty() && bucket.imageList.get(0).getImagePath() != null) {
            ImageHelper.displayFile(bucket.imageList.get(0).getImagePath(), imageView);
        } else {
            imageView.setImageDrawable(null);
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BBSShowAllPhoto.allImages = new ArrayList<UpImageItem>(bucket.imageList);
                Intent intent = new Intent(context, BBSShowAllPhoto.class);
                intent.putExtra("folderName", name);
                context.startActivity(intent);
            }
        });
        return cell;
    }
}
