/*
 * Shows one product's detail screen inside a GoodsDetailInfoActivity. loadGoodsDetail sends a
 * signed request, and DetailResponseHandler passes the result of a code-0 reply to
 * bindGoodsDetail. bindGoodsDetail fills the shared Commodity and GoodsDetailInfo models, updates
 * the buy button and favourite icon, hands name, price and image to the activity, and then builds
 * the two snap pages. It relies on the views found in onViewCreated, so the reply must arrive
 * after the view exists. Clicks use the stored goods id for favouriting, chat, the cart tab and
 * add-to-cart, while scroll and page events go to the SnapScrollListener supplied by the host.
 */
package com.draranix.pssc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.app.AppConfig;
import com.draranix.pssc.domain.CartListNewVo;
import com.draranix.pssc.domain.DiscountInfoBean;
import com.draranix.pssc.domain.GoodsAttrInfo;
import com.draranix.pssc.domain.GoodsCommentInfo;
import com.draranix.pssc.domain.GoodsDetailInfo;
import com.draranix.pssc.entity.Commodity;
import com.draranix.pssc.event.AddToShoppingCarEvent;
import com.draranix.pssc.event.EditCartEvent;
import com.draranix.pssc.fragment.base.BaseFragment;
import com.draranix.pssc.huanxin.activity.ChatLoginActivity;
import com.draranix.pssc.request.AddToCartRequest;
import com.draranix.pssc.request.CollectGoodsRequest;
import com.draranix.pssc.request.DelCollectGoodsRequest;
import com.draranix.pssc.request.GoodsInfoRequest;
import com.draranix.pssc.util.ShowUtil;
import com.draranix.pssc.util.TypeUtil;
import com.draranix.pssc.util.UIUtils;
import com.draranix.pssc.view.snapscrollview.GoodsDetailView;
import com.draranix.pssc.view.snapscrollview.McoySnapPageLayout;
import com.draranix.pssc.view.snapscrollview.SnapScrollPage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network callbacks and click handlers share state here: ids saved by the last load, the
 * favourite flag and the quantity chosen on the upper page.
 */
public class GoodsDetailFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Filled by bindGoodsDetail; its inventory drives updateBuyButton, and its name and price go
	 * to the activity and the chat screen.
	 */
	private Commodity commodity;

	/**
	 * Rebuilt on every bind, and the same list instance is also stored as goodsDetail.imgUrlList.
	 */
	private ArrayList<String> imageUrls;

	/**
	 * Set by loadGoodsDetail and reused by collect, add-to-cart and the lower page URL; while
	 * empty, the collect click does nothing.
	 */
	private String goodsId;

	/**
	 * Sent with add-to-cart, so the cart request uses the same promotion as the detail request.
	 */
	private String promoCode;

	private String actId;

	/**
	 * Comes only from the fragment arguments and is forwarded unchanged to the chat screen.
	 */
	private String shareUrl;

	/**
	 * 购买数量
	 */
	private String quantity = "1";


	/**
	 * Saved in onViewCreated so that setupSnapPages can find the page container after the reply
	 * arrives.
	 */
	private View rootView;
	/**
	 * Passed by reference to the upper GoodsDetailView, so every field must be set before
	 * setupSnapPages runs.
	 */
	private GoodsDetailInfo goodsDetail;

	/**
	 * Thumbnail URL built in bindGoodsDetail and reused for the activity header and the chat
	 * extras.
	 */
	private String imageUrl;
	/**
	 * Holds the attr entry whose key matches the appraise string, or null when no entry matches.
	 */
	private GoodsAttrInfo goodsAttr;

	private JSONObject goodsJson;
	/**
	 * Raw attr array text handed to the lower SnapScrollPage, which is separate from the parsed
	 * copy used for pingjian.
	 */
	private String attrJson;
	private McoySnapPageLayout pageLayout;
	SnapScrollPage snapScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		// Arguments are optional; without them shareUrl stays null and is passed to chat as null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			shareUrl = bundle.getString("shareUrl");
		}
		// Must run before any reply is bound, because bindGoodsDetail writes into these objects
		// without creating them.
		initFields();
	}

	private void initFields() {
		imageUrls = new ArrayList<String>();
		commodity = new Commodity();
		goodsDetail = new GoodsDetailInfo();
	}




	/**
	 * Stores the ids first so that later clicks use them, then sends a signed request;
	 * DetailResponseHandler handles the reply asynchronously.
	 */
	public void loadGoodsDetail(String goodsId, String promoCode, String actId) {

		this.goodsId = goodsId;
		this.promoCode = promoCode;
		this.actId = actId;

		GoodsInfoRequest goodsInfoRequest = new GoodsInfoRequest(goodsId,
				promoCode,
				actId, new DetailResponseHandler(this));
		goodsInfoRequest.setShouldSign(true).execute();
	}

    /**
     * true收藏，false 未收藏
     */
    private boolean isCollected;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		int layoutResId = R.layout.fragment_goods_detail_info;
		// This local shadows the field; the field is assigned later in onViewCreated from the view
		// passed there.
		View rootView = inflater.inflate(layoutResId, container, false);

		return rootView;
	}

	/**
	 * Reaches the fragment through a weak reference and drops the reply when that reference has
	 * been cleared.
	 */
	private class DetailResponseHandler implements Response.Listener {

		private WeakReference<GoodsDetailFragment> fragmentRef;

		public DetailResponseHandler(GoodsDetailFragment fragment) {
			this.fragmentRef = new WeakReference<GoodsDetailFragment>(fragment);
		}

		@Override
		public void onResponse(Object response) {
			// Expects the listener to receive the response body as a String.
			onDetailResponse((String) response);
		}

		public void onDetailResponse(String s) {
			com.orhanobut.logger.Logger.d(s);
			GoodsDetailFragment goodsDetailFragment = fragmentRef.get();
			if (goodsDetailFragment != null) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					// A missing code or message key throws JSONException and leads to the generic
					// server-error toast.
					String codeResult = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					int code = TypeUtil.string2Integer(codeResult);
					// Only code 0 binds data. Any other code, including an unparsable one, shows
					// the server's message instead.
					switch (code) {
						case 0:
							goodsDetailFragment.bindGoodsDetail(jsonObject.get("result").toString());
							break;
						default:
							break;
					}
					if (code != 0) {
						ShowUtil.showToast(UIUtils.getContext(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.
							server_error));
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		rootView = view;

		// These lookups must succeed before a reply is bound, because updateBuyButton and
		// updateCollectIcon use them without null checks.
		addToCartButton = (TextView) view.findViewById(R.id.txt_goodsdetail_add2car);

		connectButton = (ImageView) view.findViewById(R.id.img_goods_detail_connect);
        collectIcon = (ImageView) view.findViewById(R.id.img_collect);


		connectButton.setOnClickListener(this);

		view.findViewById(R.id.ll_car).setOnClickListener(this);
        view.findViewById(R.id.ll_collect).setOnClickListener(this);

		addToCartButton.setOnClickListener(this);

	}

	/**
	 * 解析商品图片
	 */
	private void parseGalleryImages(JSONArray jo) {
		try {
			for (int i = 0; i < jo.length(); i++) {
				JSONObject temp2 = jo.getJSONObject(i);
				String galleryImageUrl = "http://images.shop.example/" + temp2.getString("C384_384");
				imageUrls.add(galleryImageUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 可以使用代金券
	 */
	private void showCashCoupon(boolean isable) {
		// Records on the commodity whether a voucher can be used, then picks the usable or
		// unusable wording.
		commodity.setCashCoupon(isable);

		String couponText;
		if (isable)
			couponText = UIUtils.getString(R.string.youhui_able_use);
		else
			couponText = UIUtils.getString(R.string.youhui_unable_use);
		SpannableString ss = new SpannableString(couponText);//创建显示对象
		if (!isable) {

			ss.setSpan(new ForegroundColorSpan(Color.RED), 0, couponText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//设置颜色
		}


	}

	/**
	 * 绑定商品详情信息
	 */

	private void bindGoodsDetail(String str) {
		try {
			// Clearing first keeps a repeated bind from adding the gallery twice.
			imageUrls.clear();
			JSONObject joAll = new JSONObject(str);
			Gson gson = new Gson();
            // Skips the gallery when the key is absent or holds an empty string.
            if (joAll.has("gallery") && !TextUtils.isEmpty(joAll.getString("gallery"))) {
				JSONArray ja = joAll.getJSONArray("gallery");
				parseGalleryImages(ja);
			}
			goodsDetail.imgUrlList = (imageUrls);
            // The favourite state is read only for a logged-in user and needs a PHP object whose
            // isCollected is "1" for true. The activity and the local icon are updated together.
            if (AppConfig.getCurrentUser() != null) {
                isCollected = TextUtils.equals("1", joAll.getJSONObject("PHP").getString("isCollected"));
                //设置收藏按钮
                ((GoodsDetailInfoActivity) getActivity()).setCollectedResult(isCollected);
                updateCollectIcon(isCollected);
            }
			// Both promotion blocks are optional, and Gson maps each one only when the key has
			// non-empty text.
			if (joAll.has("prom_list") && !TextUtils.isEmpty(joAll.getString("prom_list"))) {
				goodsDetail.goodsDetailActivityInfo = gson.fromJson(joAll.getString("prom_list"), CartListNewVo.ZiyingBean.ListBean.PromListBean.class);
			}
			if (joAll.has("AppDiscountInfo") && !TextUtils.isEmpty(joAll.getString("AppDiscountInfo"))) {
				goodsDetail.AppDiscountInfo = (gson.fromJson(joAll.getString("AppDiscountInfo"), DiscountInfoBean.class));
			}
			// Stock is applied to the button before the remaining parsing, so the button still
			// reflects stock if a later step fails.
			String strNum = joAll.getString("StockTotal");
			int intNum = TypeUtil.string2Integer(strNum);
			commodity.setInventory(intNum);
			updateBuyButton();
			goodsJson = joAll.getJSONObject("goods");
			imageUrl = "http://images.shop.example/" + goodsJson.getString("Size180_180");

			// PromPrice becomes the vip price and Shop_price the market price. setZhekou runs
			// after both are copied into goodsDetail, which is the order it needs.
			commodity.setCprice(joAll.getString("PromPrice"));
			commodity.setInitialPrice(goodsJson.getString("Shop_price"));
			commodity.setSellingPoint(goodsJson.getString("SellingPoint"));

			goodsDetail.vipPrice = commodity.getCprice();
			goodsDetail.marketPrice = commodity.getInitialPrice();
			goodsDetail.setZhekou();
			commodity.setCname(goodsJson.getString("Goods_name"));
            goodsDetail.name = commodity.getCname();
			goodsDetail.point = commodity.getSellingPoint();
			// getInt throws when promtype is not numeric, which ends the bind.
			goodsDetail.promtype = goodsJson.getInt("promtype");

			((GoodsDetailInfoActivity) getActivity()).setGoodsInfo(commodity.getCname(), commodity.getCprice(), imageUrl);
			String address = joAll.getString("Origin") + "/" + joAll.getString("OriginArea");
			String grade5Text = joAll.getString("grade5");
			String gradeCount = joAll.getString("gradecount");
			String score = joAll.getString("gradescore");
			// Both counts stay 0 when there is no usable grade object. shortTotal is their sum as
			// text, for example 3 and 7 give "10".
			int grade5 = 0;
			int grade4 = 0;
			if (joAll.has("grade") && !TextUtils.isEmpty(joAll.getString("grade")) && joAll.getJSONObject("grade").has("5")) {
				grade4 = TypeUtil.string2Integer(joAll.getJSONObject("grade").getJSONObject("4").getString("Total"));
				grade5 = TypeUtil.string2Integer(joAll.getJSONObject("grade").getJSONObject("5").getString("Total"));
			}
			String shortTotal = (grade4 + grade5) + "";

            //设置属性
            attrJson = joAll.getString("attr");
            JSONArray jarray = joAll.getJSONArray("attr");
			int attrSize = jarray.length();
			goodsAttr = null;
			// Stops at the first entry whose key equals the localized appraise string. pingjian
			// falls back to an empty string when none matches.
			for (int i = 0; i < attrSize; i++) {
				JSONObject jotemp = jarray.getJSONObject(i);
				if (TextUtils.equals(getString(R.string.appraise), jotemp.getString("key"))) {
					goodsAttr = new GoodsAttrInfo();
					goodsAttr.key = (jarray.getJSONObject(i).getString("key"));
					goodsAttr.value = (jarray.getJSONObject(i).getString("value"));
					break;
				}
			}
			if (goodsAttr != null) {
				goodsDetail.pingjian = goodsAttr.value;
			} else {
				goodsDetail.pingjian = "";
			}
            // 是否支持代金券
			String beUsedBonus = goodsJson.getString("BeUsedBonus");
            // The flag is derived twice from the same value: once as an integer for showCashCoupon
            // and once as the string "1" for goodsDetail.youhui. "1" gives true both ways.
            boolean canBeDjq = TypeUtil.string2Integer(beUsedBonus) == 1;//1可以0不可以
            showCashCoupon(canBeDjq);
			goodsDetail.youhui = TextUtils.equals("1", beUsedBonus);
			goodsDetail.Sellered = (goodsJson.getString("Sellered"));
			commodity.setIs_Haitao(goodsJson.getString("Is_HaiTao"));
			goodsDetail.isHaitao = goodsJson.getInt("Is_HaiTao");
			goodsDetail.isBook = goodsJson.getInt("Is_book");
			// TypeToken keeps the generic list type so Gson builds ServiceNoteBean elements.
			goodsDetail.ServiceNote = gson.fromJson(joAll.getString("ServiceNote"), new TypeToken<List<GoodsDetailInfo.ServiceNoteBean>>() {
			}.getType());
			// Promotion times are read as longs, and a missing key throws and ends the bind.
			goodsDetail.Promote_end_date = (goodsJson.getLong("Promote_end_date"));
			goodsDetail.Promote_start_date = (goodsJson.getLong("Promote_start_date"));
			goodsDetail.Promote_now_date = (goodsJson.getLong("Promote_now_date"));
			// Called last so the upper page receives a fully populated goodsDetail.
			setupSnapPages(grade5Text, gradeCount, score, shortTotal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any inventory of 0 or less disables the button and switches it to the out-of-stock text and
	 * colour.
	 */
	private void updateBuyButton() {
		if (commodity.getInventory() > 0) {
			addToCartButton.setClickable(true);
			addToCartButton.setBackgroundColor(UIUtils.getColor(R.color.goods_detail_buy));
			addToCartButton.setText(R.string.goodsdetail_add2car);
		} else {
			addToCartButton.setClickable(false);
			addToCartButton.setBackgroundColor(UIUtils.getColor(R.color.order_list_qx));
			addToCartButton.setText(R.string.commodity_out_of_stock);

		}
	}

	/**
	 * Builds the upper detail view and the lower tabbed page, then links them in the snap
	 * container. Scroll and page changes are forwarded to snapListener, and the activity's loading
	 * state is cleared at the end.
	 */
	private void setupSnapPages(String grade5, String gradeCount, String score, String shortTotal) {
		// The lower page's web content is addressed by the current goodsId.
		String url = "http://m.shop.example/goods.php?a=app_goods&id=" + goodsId;
		GoodsCommentInfo goodsCommentInfo = new GoodsCommentInfo();
		goodsCommentInfo.gid = goodsId;
		goodsCommentInfo.grade5 = grade5;
		goodsCommentInfo.gradecount = gradeCount;
		goodsCommentInfo.gradescore = score;
		goodsCommentInfo.shortTotal = shortTotal;

		pageLayout = (McoySnapPageLayout) rootView.findViewById(R.id.container_goodsdetail);
		GoodsDetailView detailViewUp = new GoodsDetailView(getActivity(), UIUtils.inflate(R.layout.mcoy_produt_detail_layout), goodsDetail);
		detailViewUp.setListener(new GoodsDetailView.GoodsChangeListener() {
			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {

				snapListener.onScrollChanged(l,t,oldl,oldt);
			}

			@Override
			public void onGoodsNumChanged(String num) {
				// Keeps the quantity chosen on the upper page for the next add-to-cart request.
				quantity = num;
			}
		});
		// Uses the child fragment manager so that fragments inside the lower page belong to this
		// fragment.
		snapScrollView = new SnapScrollPage(getActivity(), getChildFragmentManager(), url, attrJson, goodsCommentInfo, UIUtils.inflate(R.layout.fragment_goods_detail_info_down));
		pageLayout.setSnapPages(detailViewUp, snapScrollView);
		((SmartTabLayout) snapScrollView.getPageView().findViewById(R.id.tab)).setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
			@Override
			public void onTabClicked(int position) {
				// Tab clicks go through updateSnapPage, the same path the host can call directly.
				updateSnapPage(position);
			}
		});
		pageLayout.setPageSnapListener(new McoySnapPageLayout.PageSnapListener() {
			@Override
			public void onPageSelected(int page) {
				snapListener.onPageSelected(page);
			}
		});
		((GoodsDetailInfoActivity) getActivity()).hideLoading();

	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
			//收藏
			case R.id.ll_collect:
                // Works only after a goods id is loaded. A logged-out user is sent to login
                // instead.
                if (!TextUtils.isEmpty(goodsId)) {
                    if (AppConfig.getCurrentUser() == null) {
                        goToLogin();
                    } else {
                        // The action depends on the current flag, which changes only when the
                        // server replies with code 0. A failed call keeps the icon as it was and
                        // shows the server message.
                        if (isCollected) {
                            DelCollectGoodsRequest delCollectGoodsRequest = new DelCollectGoodsRequest(goodsId, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    handleCancelCollectResponse((String) response);

                                }

                                public void handleCancelCollectResponse(String result) {
                                    com.orhanobut.logger.Logger.d(result);
                                    try {
										JSONObject jsonObject = new JSONObject(result);
										if (jsonObject.getInt("code") == 0) {
											isCollected = false;
											updateCollectIcon(isCollected);
                                            ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.collet_cancel_success));
										} else {
											ShowUtil.showToast(UIUtils.getContext(),jsonObject.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            delCollectGoodsRequest.execute();
                        } else {
                            CollectGoodsRequest collectGoodsRequest = new CollectGoodsRequest(goodsId, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    handleCollectResponse((String) response);
                                }

                                public void handleCollectResponse(String result) {
                                    com.orhanobut.logger.Logger.d(result);
                                    try {
										JSONObject jsonObject = new JSONObject(result);
										if (jsonObject.getInt("code") == 0) {
											isCollected = true;
											updateCollectIcon(isCollected);
											ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.commodity_collet_success));
										} else {
											ShowUtil.showToast(UIUtils.getContext(),jsonObject.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            collectGoodsRequest.execute();
                        }

                    }
                }
                break;
            case R.id.img_goods_detail_connect:
                // Passes the product's thumbnail, name, price and share link to the chat screen.
                Intent intent = new Intent(UIUtils.getContext(), ChatLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("shareImg", imageUrl);
                bundle.putString("goods_name", commodity.getCname());
                bundle.putString("goods_price", commodity.getCprice());
                bundle.putString("shareUrl", shareUrl);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_car:
				// Records an analytics event, selects main tab 2 before starting MainActivity,
				// then closes the hosting activity.
				MobclickAgent.onEvent(getActivity(), "AC020705");
                intent = new Intent(UIUtils.getContext(), MainActivity.class);
                AppConfig.mainTab = 2;
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.txt_goodsdetail_add2car:
				MobclickAgent.onEvent(getActivity(), "AC020703");
                // Uses the id and promo from the last load and the current quantity, which is "1"
                // until the upper page reports a change.
                AddToCartRequest addToCartRequest = new AddToCartRequest(goodsId, promoCode, quantity, new AddToCartResponseHandler(this));
                addToCartRequest.execute();
                break;
        }
    }

    /**
     * Implemented by the host to follow the upper page's scroll offsets and which snap page is
     * showing.
     */
    public interface SnapScrollListener{
        void  onScrollChanged(int l, int t, int oldl, int oldt);
        void  onPageSelected(int page);
    }
    /**
     * On a code-0 reply, posts two EventBus events so subscribers can refresh cart data, then
     * confirms with a toast.
     */
    private class AddToCartResponseHandler implements Response.Listener {

        private WeakReference<GoodsDetailFragment> fragmentRef;

        public AddToCartResponseHandler(GoodsDetailFragment fragment) {
            this.fragmentRef = new WeakReference<GoodsDetailFragment>(fragment);
        }

        @Override
        public void onResponse(Object response) {
            onAddToCartResponse((String) response);
        }

        public void onAddToCartResponse(String result) {
            com.orhanobut.logger.Logger.d(result);
            GoodsDetailFragment fragment = fragmentRef.get();
            if (fragment != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        //更新购物车数据
                        de.greenrobot.event.EventBus.getDefault().post(new AddToShoppingCarEvent(""));
                        de.greenrobot.event.EventBus.getDefault().post(new EditCartEvent());
						ShowUtil.showToast(UIUtils.getContext(), UIUtils.getString(R.string.add_success));
                    } else {
                        ShowUtil.showToast(UIUtils.getContext(), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }



	/**
	 * Started from the host activity, and the collect request is not repeated afterwards.
	 */
	private void goToLogin() {
		Intent intent = new Intent(getHostActivity(), newLoginActivity.class);
		startActivity(intent);
    }



	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and is ended in onPause, so each visible period is counted once.
		MobclickAgent.onPageStart("GoodsDetailInfo");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GoodsDetailInfo");
	}

	private TextView addToCartButton;

	private ImageView connectButton;
    private ImageView collectIcon;


	/**
	 * Set by the host; setupSnapPages calls it directly whenever the pages scroll or snap.
	 */
	private SnapScrollListener snapListener;

	public void setSnapListener(SnapScrollListener snapListener) {
		this.snapListener = snapListener;
	}

	/**
	 * Ignored until setupSnapPages has created the lower page.
	 */
	public void updateSnapPage(int i) {
		if (snapScrollView != null)
			snapScrollView.selectPage(i);
	}

    /**
     * 更新收藏图标
     *
     * @param isCollected true收藏，false 未收藏
     */
    private void updateCollectIcon(boolean isCollected) {
        // The selected and default heart images stand for favourited and not favourited.
        if (isCollected) {
            collectIcon.setImageResource(R.mipmap.commodity_love_selected);
        } else {
            collectIcon.setImageResource(R.mipmap.commodity_love_default);
        }
    }

}
