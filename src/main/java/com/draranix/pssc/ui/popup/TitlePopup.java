package com.draranix.pssc.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.entity.User;
import com.draranix.pssc.image.ImageHelper;

import java.util.ArrayList;

/**
 * 标题菜单：popupWindow实现
 */
public class TitlePopup extends PopupWindow {
    /**
     * 上下文
     */
    private Context context;

    /**
     * item容器
     */
    private ListView listView;
    private TitlePopupAdapter adapter;

    /**
     * item点击监听
     */
    private OnPopupItemSelectedListener itemClickListener;

    // 显示的位置，为一个偏移量
    protected final int offset = 5;

    private Rect anchorRect = new Rect();
    // 屏幕尺寸
    private int screenWidth;
    private int screenHeight;

    private final int[] location = new int[2];

    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;

    private int gravity = Gravity.NO_GRAVITY;
    private int mode = DIRECTION_DOWN;

    // 是否需要更新
    private boolean needsRefresh;

    private ArrayList<PopupItem> items = new ArrayList<PopupItem>();
    /**
     * Captured once at construction. The unread badge and its reset use this snapshot, while the
     * header row and login check read AppConfig on every call.
     */
    private User currentUser = AppConfig.getCurrentUser();

    public TitlePopup(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public TitlePopup(Context context, int width, int height) {
        this.context = context;
        // 设置可以获得焦点
        this.setFocusable(true);
        // 设置弹窗内可点击
        this.setTouchable(true);
        // 设置弹窗外可点击
        this.setOutsideTouchable(true);
        // 获得屏幕尺寸
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        // 设置宽度
        this.setWidth(width);
        // 设置弹出窗体的高
        this.setHeight(height);
        // 设置背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // 设置布局
        this.setContentView(LayoutInflater.from(this.context).inflate(R.layout.title_popup, null));

        // 设置动画
        this.setAnimationStyle(R.style.AnimationPreview);
        // 设置list
        initListView();
    }

    /**
     * 设置list
     */
    private void initListView() {
        listView = (ListView) getContentView().findViewById(R.id.title_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The popup is dismissed first, and the listener hears about the tapped row before
                // the Intent is built.
                dismiss();
                if (itemClickListener != null)
                    itemClickListener.onPopupItemSelected(items.get(position), position);
                //指向对应的页面
                Intent intent = new Intent();
                if (AppConfig.getCurrentUser() == null) {
                    intent.setAction("com.draranix.pssc.activity.newLoginActivity");
                } else {
                    // Positions count the header row: 0 is the user header, and 1 and 2 are the
                    // first two added items. Position 2 also zeroes the unread count its badge
                    // shows.
                    switch (position) {
                        case 0:
                            MobclickAgent.onEvent(context, "AC0601");// 友盟统计
                            intent.setAction("com.draranix.pssc.activity.BBSMineActivity");
                            break;
                        case 1:
                            intent.setAction("com.draranix.pssc.activity.BBSMyPostsActivity");
                            break;
                        case 2:
                            intent.setAction("com.draranix.pssc.activity.BBSReplyMyActivity");
                            currentUser.setMyUnread(0);
                            break;
                    }
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 添加子类项
     */
    public void addItem(PopupItem item) {
        if (item != null) {
            items.add(item);
            // needsRefresh defers the adapter rebuild to the next show, so adding several items
            // costs one rebuild.
            needsRefresh = true;
        }
    }

    /**
     * 清除子类项
     */
    public void clearItems() {
        // Clearing an already empty list does not flag a refresh.
        if (!items.isEmpty()) {
            items.clear();
            needsRefresh = true;
        }
    }

    /**
     * 得到子类项
     */
    public PopupItem getItem2(int position) {
        // Out-of-range positions return null instead of throwing. Indexes here go straight into
        // items, without the header offset.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 设置按钮监听
     */
    public void setOnItemSelectedListener(OnPopupItemSelectedListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 更新适配器
     */
    private void updateAdapter() {
        // A new adapter is built each time instead of notifying the old one.
        needsRefresh = false;
        adapter = new TitlePopupAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 显示弹窗列表界面
     *
     * @param view
     */
    public void show(View view) {

        view.getLocationOnScreen(location);

        // Only the bottom edge of this rect is used when placing the popup.
        anchorRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());

        // 判断是否需要添加或更新列表子类项
        if (needsRefresh) {
            // The adapter is rebuilt only when items changed since the last show.
            updateAdapter();
        }
        // 显示窗口
        showAtLocation(view, gravity, screenWidth / 2, anchorRect.bottom);
    }

    /**
     * 内部子类，item项被选中时的监听
     */
    public interface OnPopupItemSelectedListener {
        public void onPopupItemSelected(PopupItem item, int position);
    }

    /**
     * 内部类：重写adapter
     */
    public class TitlePopupAdapter extends BaseAdapter {

        public long getItemId(int position) {
            return position;
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public int getCount() {
            // Row 0 is the user header, so the count is one more than items. With two items,
            // getCount returns 3.
            return items.size() + 1;//第一个为显示title的
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null || convertView instanceof LinearLayout) {
                // 获得view
                view = View.inflate(context, R.layout.popu_item, null);
            }
            ImageView image = (ImageView) view.findViewById(R.id.popu_item_iv);
            TextView text = (TextView) view.findViewById(R.id.popu_item_tv);
            TextView badge = (TextView) view.findViewById(R.id.popu_item_num);
            // The badge is hidden first because a recycled view may still carry the visible badge
            // from row 2.
            badge.setVisibility(View.GONE);
            if (position == 0) {
                //标题
                image.setImageBitmap(null);
                // The header's name and icon are read from AppConfig's current user on each bind.
                text.setText(AppConfig.getCurrentUser().getNickname());
                ImageHelper.displayUrl(AppConfig.getCurrentUser().getIcon(), image);
            } else {
                // Item rows are offset by one: row n shows items.get(n - 1).
                PopupItem item = items.get(position - 1);
                text.setText(item.title);
                image.setImageDrawable(item.icon);

                // The badge appears only on row 2, the second added item. Counts above 99 show
                // "99+", so 150 shows "99+" and 42 shows "42".
                if (position == 2) {
                    //未读条数
                    badge.setVisibility(View.VISIBLE);
                    String num = "" + currentUser.getMyUnread();
                    badge.setText(currentUser.getMyUnread() > 99 ? "99+" : num);
                }
            }
            return view;
        }
    }
}
