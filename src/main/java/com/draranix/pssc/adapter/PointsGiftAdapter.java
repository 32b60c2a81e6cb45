/*
 * Shows groups of points gifts in a pinned-section list, where each group's title row sticks to
 * the top, and lets the user exchange a gift for points. The constructor flattens the groups into
 * one list and puts a title placeholder at each group's offset; getItemViewType and getView use
 * those offsets to tell title rows from gift rows. Tapping a row's exchange button opens a confirm
 * dialog, posts the exchange request and shows a cancelable progress dialog. The response listener
 * then reports the result, and for gifts whose type is not "0" it shows a one-time hint and
 * animates the gift image flying to the floating action button. clickedView and lastType carry the
 * tapped row and the gift type from the dialog to the response listener.
 */
package com.draranix.pssc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hb.views.PinnedSectionListView;
import com.melnykov.fab.FloatingActionButton;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.PointsGiftList;
import com.draranix.pssc.image.ImageHelper;
import com.draranix.pssc.request.CustomRequest2;
import com.draranix.pssc.util.AnimationUtils;
import com.draranix.pssc.util.MapUtils;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsGiftAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final int TYPE_GIFT = 0;
    private static final int TYPE_TITLE = 1;

    private static final String EXCHANGE_URL = "https://app.shop.example/index.php/Activity/ExchangeGift/" + AppConfig.urlSuffix;

    private Context context;
    private List<PointsGiftList.PointsGift> gifts;
    private List<PointsGiftList> giftGroups;
    /**
     * Holds the position of each group's title row within gifts, indexed like giftGroups;
     * groupTitles holds the matching title text at the same index.
     */
    private int[] groupOffsets;
    private String[] groupTitles;
    /**
     * Row of the gift whose exchange is pending. showExchangeHint reads it to copy the row's image
     * and its window position.
     */
    private View clickedView;
    private MaterialDialog progressDialog;
    /**
     * Serves as the cart target of the fly animation. It is hidden while an exchange dialog is
     * open for a gift whose type is not "0".
     */
    private final FloatingActionButton fab;

    /**
     * Type of the gift most recently sent for exchange, checked when the response arrives.
     */
    private String lastType;


    public PointsGiftAdapter(Context context, FloatingActionButton fab, List<PointsGiftList> giftGroups) {
        this.context = context;
        this.fab = fab;
        this.giftGroups = giftGroups;
        // With null or empty groups, gifts and groupOffsets stay null and getCount returns 0, so
        // no row is ever asked for.
        if (giftGroups != null && giftGroups.size() > 0) {
            buildItems();
        }
    }

    // Flattens the groups into one list, with a title placeholder at each group's offset
    private void buildItems() {
        gifts = new ArrayList<>();
        groupOffsets = new int[giftGroups.size()];
        groupTitles = new String[giftGroups.size()];
        // Each group's offset is the previous offset, plus the previous group's size, plus one for
        // that group's title row. For example, groups of 3 and 2 gifts give offsets 0 and 4, and a
        // list of 7 items with titles at 0 and 4 and gifts at 1–3 and 5–6.
        for (int i = 0; i < giftGroups.size(); i++) {
            // gifts is empty only on the first pass, because every pass adds a placeholder. This
            // branch therefore sets the offset of group 0 only.
            if (gifts.size() == 0) {
                groupOffsets[0] = 0;
                groupTitles[0] = giftGroups.get(i).title;
            } else {
                groupOffsets[i] = giftGroups.get(i - 1).list.size() + 1 + groupOffsets[i - 1];
                groupTitles[i] = giftGroups.get(i).title;
            }
            gifts.addAll(giftGroups.get(i).list);
            // An empty PointsGift is inserted at the offset and shifts the group's gifts down by
            // one. It only holds the title slot: getItem returns null there, and getView binds
            // title text for it instead of gift data.
            gifts.add(groupOffsets[i], giftGroups.get(i).new PointsGift());

        }
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        // Title rows return null, so callers must check the view type before using the item.
        return getItemViewType(position) == TYPE_GIFT ? gifts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns an integer representing the type of View. Two views should share
     * the same type if one can be converted to the other in getView(int, View,
     * ViewGroup). Note: Integers must be in the range 0 to getViewTypeCount()
     * - 1. IGNORE_ITEM_VIEW_TYPE can also be returned.
     *
     * @param position The position of the item within the adapter's data set whose
     *                 view type we want.
     * @return An integer representing the type of View. Two views should share
     * the same type if one can be converted to the other in getView(int,
     * View, ViewGroup). Note: Integers must be in the range 0 to
     * getViewTypeCount() - 1. IGNORE_ITEM_VIEW_TYPE can also be
     * returned.
     * @see #getViewTypeCount()
     */
    @Override
    public int getItemViewType(int position) {
        // A position is a title row when it equals any group offset. The lookup is linear in the
        // number of groups and runs several times for each bound row.
        boolean isGift = true;
        for (int offset : groupOffsets) {
            if (offset == position) {
                isGift = false;
                break;
            }
        }
        return isGift ? TYPE_GIFT : TYPE_TITLE;
    }

    /**
     * Returns the number of types of Views that will be created by
     * {@link #getView(int, View, ViewGroup)}. Each type represents a set of
     * views that can be converted in {@link #getView(int, View, ViewGroup)}.
     * If the adapter always returns the same type of View for all items, this
     * method should return 1.
     * <p>
     * This method will only be called when when the adapter is set on the the
     * {@link AdapterView}.
     * </p>
     *
     * @return The number of types Views that will be created by this adapter
     */
    @Override
    public int getViewTypeCount() {
        // One gift layout and one title layout. ListView recycles views separately per type, which
        // is what lets getView cast a recycled view's tag by the position's type.
        return 2;
    }

    /**
     * Holder of the gift row currently being bound; it is shared across calls and only meaningful
     * within one getView call.
     */
    private GiftHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Set only for title rows; it stays null while a gift row is bound.
        TitleHolder titleHolder = null;
        if (convertView == null) {
            if (getItemViewType(position) == TYPE_GIFT) {
                convertView = UIUtils.inflate(R.layout.item_pointsmall);
                holder = new GiftHolder();
                holder.picView = (ImageView) convertView
                        .findViewById(R.id.img_pointsmall_item_cimg);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.txt_pointsmall_item_cname);
                holder.levelView = (TextView) convertView
                        .findViewById(R.id.txt_pointsmall_item_clevel);
                holder.ruleView = (TextView) convertView
                        .findViewById(R.id.txt_pointsmall_item_crule);
                holder.valueView = (TextView) convertView
                        .findViewById(R.id.txt_pointsmall_item_cvalue);
                holder.exchangeButton = (ImageButton) convertView
                        .findViewById(R.id.imgbtn_pointsmall_item_cexchange);
                holder.hintView = (ImageView) convertView.findViewById(R.id.img_pointsmall_item_hint);

                convertView.setTag(holder);
            } else {
                convertView = UIUtils.inflate(R.layout.item_pointsmall_title);
                titleHolder = new TitleHolder();
                titleHolder.titleView = (TextView) convertView.findViewById(R.id.txt_pointsmall_item_title);
                convertView.setTag(titleHolder);
            }
        } else {
            // A recycled view always comes from the same view type, so its tag is a GiftHolder at
            // gift positions and a TitleHolder at title positions.
            if (getItemViewType(position) == TYPE_GIFT)
                holder = (GiftHolder) convertView.getTag();
            else
                titleHolder = (TitleHolder) convertView.getTag();
        }
        if (getItemViewType(position) == TYPE_GIFT) {
            final PointsGiftList.PointsGift gift = gifts.get(position);
            // gift.img is a relative path that is joined to the image host.
            ImageHelper.displayUrl("http://images.shop.example/" + gift.img, holder.picView);
            holder.nameView.setText(gift.name);
            holder.levelView.setText(gift.level);
            holder.ruleView.setText(gift.rule);
            holder.valueView.setText(gift.condition);
            // Type "0" gifts always show the exchange button. For other types the button shows
            // only when yxNum converts to a number above zero; an empty yxNum, or a count of zero
            // or less, shows the hint image instead.
            if (!"0".equals(gift.type)) {
                if (TextUtils.isEmpty(gift.yxNum)) {
                    holder.hintView.setVisibility(View.VISIBLE);
                    holder.exchangeButton.setVisibility(View.INVISIBLE);
                } else if (TypeUtil.string2Integer(gift.yxNum) > 0) {
                    holder.hintView.setVisibility(View.INVISIBLE);
                    holder.exchangeButton.setVisibility(View.VISIBLE);
                } else {
                    holder.hintView.setVisibility(View.VISIBLE);
                    holder.exchangeButton.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.exchangeButton.setVisibility(View.VISIBLE);
                holder.hintView.setVisibility(View.INVISIBLE);
            }

            // The listener is replaced on every bind, so a recycled button always exchanges the
            // gift at its current position.
            holder.exchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records an analytics event before the confirm dialog opens.
                    com.umeng.analytics.MobclickAgent.onEvent(context, "AC050601");
                    showExchangeDialog(gift, v);
                }
            });
        } else {
            // Finds the group whose offset equals this position and shows that group's title.
            for (int i = 0; i < groupOffsets.length; i++) {
                if (groupOffsets[i] == position) {
                    if (titleHolder != null)
                        titleHolder.titleView.setText(groupTitles[i]);
                    break;
                }
            }
        }
        return convertView;
    }

    private void showExchangeDialog(final PointsGiftList.PointsGift gift, final View view) {
        // For gift types other than "0", the fab is hidden here; within this dialog it is shown
        // again only on cancel.
        if (!"0".equals(gift.type))
            fab.hide();
        new MaterialDialog.Builder(context)
                .title(gift.name)
                .content("消耗" + gift.value + "积分,确认兑换?")
                .positiveColorRes(R.color.pink_materia)
                .negativeColorRes(R.color.dialog_cancel)
                .positiveText("兑换")
                .negativeText("取消")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                        // The request is created before the progress dialog so that the back-key
                        // handler below can cancel it.
                        final CustomRequest2 request = new CustomRequest2(buildExchangeParams(gift), responseListener, EXCHANGE_URL);
                        progressDialog = new MaterialDialog.Builder(context)
                                .progress(true, 0)
                                .widgetColorRes(R.color.pink_materia)
                                .content(R.string.please_wait_a_moment)
                                .show();
                        progressDialog.setCanceledOnTouchOutside(false);
                        // Releasing the back key dismisses the progress dialog and cancels the
                        // request. Returning false still lets the dialog handle the key itself.
                        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK
                                        && event.getAction() == KeyEvent.ACTION_UP) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        request.cancel();
                                    }
                                }
                                return false;
                            }
                        });
                        // Takes the row root two levels above the exchange button;
                        // showExchangeHint casts that view's tag to GiftHolder, so the layout
                        // nesting must stay the same.
                        clickedView = (View) view.getParent().getParent();
                        // lastType and clickedView are set before execute so the response listener
                        // reads this gift's state.
                        lastType = gift.type;
                        request.execute();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                        fab.show();
                    }
                }).show();

    }

    private Map<String, String> buildExchangeParams(PointsGiftList.PointsGift gift) {
        // Starts from the common timestamped parameter map and adds user id, goods id and session
        // id; a current user must exist here.
        Map<String, String> map = MapUtils.getParamsMap(System.currentTimeMillis());
        map.put("uid", AppConfig.getCurrentUser().getuId());
        map.put("goods_id", gift.id);
        map.put("session_id", AppConfig.sessionId);
        com.orhanobut.logger.Logger.d(map.toString());
        return map;
    }

    private com.android.volley.Response.Listener<String> responseListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        public void handleResponse(String response) {
            // The progress dialog is dismissed first so it closes on every outcome, including a
            // parse failure.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            com.orhanobut.logger.Logger.d(response);
            try {
                JSONObject object = new JSONObject(response);
                String code = object.getString("code");
                String msg = object.getString("message");

                int result = TypeUtil.string2Integer(code);
                // Code 0 means success; any other code shows the server's message as a toast.
                switch (result) {
                    case 0:
                        // Gifts of a type other than "0" get the hint and the fly animation before
                        // the success toast.
                        if (!"0".equals(lastType)) {
                            showExchangeHint();
                        }
                        showExchangeSuccess();
                        break;
                }
                if (result != 0)
                    ShowUtil.showToast(UIUtils.getContext(), msg);
            } catch (JSONException e) {
                e.printStackTrace();
                ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.server_error));
            }
        }
    };

    private void showExchangeSuccess() {
        ShowUtil.showToast(context, context.getString(R.string.exchange_success));
    }

    private void showExchangeHint() {
        SharedPreferences instance = context.getSharedPreferences("com.draranix.pssc",
                Context.MODE_PRIVATE);
        // The hint flag lives in the app's private preferences and is written right after the
        // first display, so later exchanges skip the dialog.
        boolean isShowHint = instance.getBoolean("exchange_wine_hint", false);
        if (!isShowHint) {
            new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.hint))
                    .content(context.getString(R.string.exchange_wine_hint))
                    .positiveColorRes(R.color.pink_materia)
                    .positiveText(context.getString(R.string.i_know_it))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.dismiss();
                        }
                    })
                    .show();
            instance.edit().putBoolean("exchange_wine_hint", true).apply();
        }

        // The animation uses a new ImageView that shares the row image's drawable and starts at
        // the row's window position.
        GiftHolder holder = (GiftHolder) clickedView.getTag();
        ImageView imgView = new ImageView(context);
        imgView.setImageDrawable(holder.picView.getDrawable());
        int[] location = new int[2];
        clickedView.getLocationInWindow(location);
        flyToCart(imgView, location);

    }

    /**
     * Called when the view is of the provided <code>viewType</code> needs to sticky
     *
     * @param viewType     The view type that we are going to check.
     * @return true if the view type should stick
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_TITLE;
    }

    class GiftHolder {
        ImageView picView, hintView;
        TextView nameView, levelView, ruleView, valueView;
        ImageButton exchangeButton;
    }

    class TitleHolder {
        TextView titleView;
    }


    /**
     * The part below animates the gift image flying to the shopping cart.
     */

    // Create a overlay over all content
    private ViewGroup createOverlayLayout() {
        // context must be an Activity, because its window's decor view hosts the overlay; any
        // other Context throws ClassCastException.
        final ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        // 1. Create a linearLayout for overlay
        LinearLayout linearLayout = new LinearLayout(context);
        // 2. Make it fill the window
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);

        // Transparent so the overlay does not hide the content beneath it.
        linearLayout.setBackgroundResource(android.R.color.transparent);
        // 3. Put it on the decorView
        rootView.addView(linearLayout);
        return linearLayout;
    }


    /**
     * Place view to the activity
     *
     * @param view     From
     * @param location Position to place the view
     * @return To View
     */
    private View placeView(View view, int[] location) {
        // The location is in window coordinates. As margins inside the full-window overlay, they
        // put the view's top-left corner at that point.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Dynamic fly product image to shopping cart
     *
     * @param imageView Product image
     * @param location  Product image's location
     */
    private void flyToCart(final View imageView, int[] location) {
        // 1.Create a overlay on the content view
        final ViewGroup overlayLayout = createOverlayLayout();
        // The image is added to the overlay first; placeView then replaces its layout params with
        // margin-based ones.
        overlayLayout.addView(imageView);

        final View view = placeView(imageView, location);

        // 2.Get the shopping cart location
        int fabLocation[] = new int[2];
        fab.getLocationInWindow(fabLocation);
        // The target is the fab's horizontal center and one fab height above its top. For example,
        // a 168 px fab at (900, 1600) gives cartX 984 and cartY 1432. These values are used as the
        // translation's deltas from where the image starts.
        int cartX = fabLocation[0] + fab.getWidth() / 2;
        int cartY = fabLocation[1] - fab.getHeight();

        // 3. animate to the target
        TranslateAnimation translateAnimation = new TranslateAnimation(0, cartX, 0, cartY);
        translateAnimation.setInterpolator(new LinearInterpolator());
        // Only move once
        translateAnimation.setRepeatCount(0);
        // Stop on last status
        translateAnimation.setFillAfter(true);

        // Scale from default status
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.8f, 0.1f, 0.8f, 0.1f
        );
        // This 1000 ms is overridden, because the set's setDuration(800) below is applied to each
        // child animation.
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);

        // Compose the animation set
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(800);

        // The listener is attached right after startAnimation. The animation only begins on the
        // next drawn frame, so onAnimationStart still fires.
        view.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flying image is hidden when the motion ends, then the fab shakes and
                // switches its icon.
                imageView.setVisibility(View.GONE);
                shakeCart();
            }
        });
    }

    /**
     * Cart shake animation
     */
    private void shakeCart() {
        fab.startAnimation(AnimationUtils.shakeCar());
        fab.setImageResource(R.mipmap.icon_shopcar_buy);
    }


}
