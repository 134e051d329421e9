/*
 * Shows one category of the user's orders, chosen by index, as a paged list that is fetched from
 * the server with Retrofit and RxJava and refreshed or extended through a SmartRefreshLayout.
 * onCreateView wires the views, the pull listeners and an adapter whose bindView sets each row's
 * labels and buttons from the order's type (orderInformation) and state (orderState). The button
 * click handlers choose their action by reading the button's current text, so that text is the
 * link between binding and behaviour. initdata and cancelOrder share the list, the adapter and
 * pagecurrent with the listeners. initdata touches the views built in onCreateView, so it needs
 * that method to have run first, which onResume and the pull listeners ensure.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.corse.CommentActivity;
import com.nordaro.jkc.activity.corse.CorsePayActivity;
import com.nordaro.jkc.activity.corse.OrginMainActivity;
import com.nordaro.jkc.activity.qinzichuyou.CreateOrderActivity;
import com.nordaro.jkc.activity.qinzichuyou.ParkDetailActivity;
import com.nordaro.jkc.activity.qinzichuyou.PayOrderActivity;
import com.nordaro.jkc.activity.qinzichuyou.QiZiOrderInfoActivity;
import com.nordaro.jkc.activity.schooldymic.ChildGantenActivity;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.OrderBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.fragment.BaseFragment;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderTypeFragment extends BaseFragment {

    /**
     * One-based page number sent to getOrder. The pull listeners and onResume set it, and
     * initdata's callbacks read it or step it back.
     */
    public int pagecurrent = 1;
    private ListView listView;
    private ImageView iv_nodata;
    /**
     * Rows now shown. initdata replaces or extends it, cancelOrder removes from it, and each
     * change is followed by adapter.notifyDataSetChanged.
     */
    private ArrayList<OrderBean.InfoBean.AListBean> list;
    private CustomBaseAdapter2<OrderBean.InfoBean.AListBean> adapter;
    private SmartRefreshLayout smf;
    private UMShareListener shareListener;
    private boolean mHasLoadedOnce = false;
    public  Context mContext;
    /**
     * Order category passed unchanged as the second argument of getOrder. When the no-argument
     * constructor is used it keeps Java's default of 0.
     */
    public int index;

    /**
     * Stores the context and category that initdata later uses. Nothing in this class reads
     * mContext; rows use getActivity instead.
     */
    public OrderTypeFragment(Context context, int index) {
        this.mContext = context;
        this.index = index;
    }

    public OrderTypeFragment() {
    }


    /**
     * Each resume resets to page 1 and reloads. Returning from any pay, refund, comment or detail
     * screen started from a row therefore shows a fresh first page.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("syq", "onresunme");
        pagecurrent = 1;
        initdata();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_type, container, false);
        // These three views are kept in fields because initdata's callbacks toggle iv_nodata and
        // listView and the listeners call smf.
        listView = view.findViewById(R.id.orderlist);
        iv_nodata = view.findViewById(R.id.iv_nodata);
        smf = view.findViewById(R.id.smf);

        smf.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number is raised before the request, so initdata asks for the next
                // page. An empty reply leaves it raised; a failed one steps it back.
                pagecurrent++;
                initdata();
                // The load-more indicator is closed after a fixed 1000 ms, whatever the request's
                // outcome.
                smf.finishLoadmore(1000);
            }
        });
        // A refresh starts again at page 1. initdata clears the old rows only when the reply
        // carries at least one order.
        smf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pagecurrent = 1;
                initdata();
                smf.finishRefresh(1000);
            }
        });
        // Used as the callback for both invite shares below. Only a successful share does
        // anything, and that is a log line.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            /**
             * @descrption 分享成功的回调
             * @param share_media 平台类型
             */
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.e("syq", "fenx chengg ");
            }


            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {

            }

            /**
             * @param platform 平台类型
             * @descrption 分享取消的回调
             */
            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        };

        // Created before the adapter so the adapter gets a non-null list even before the first
        // reply arrives.
        list = new ArrayList<>();
        adapter = new CustomBaseAdapter2<OrderBean.InfoBean.AListBean>(list, R.layout.order_list_item) {
            @Override
            public void bindView(ViewHolder holder, final OrderBean.InfoBean.AListBean obj, int position) {
                ImageView iv_store_img = holder.getView(R.id.iv_store_img);
                ImageView iv_shop_img = holder.getView(R.id.iv_shop_img);
                TextView tv_store_name = holder.getView(R.id.tv_store_name);
                TextView tv_order_state = holder.getView(R.id.tv_order_state);
                TextView tv_shop_name = holder.getView(R.id.tv_shop_name);
                TextView tv_corse_open_time = holder.getView(R.id.tv_corse_open_time);
                TextView tv_corse_end_time = holder.getView(R.id.tv_corse_end_time);
                TextView tv_shop_money = holder.getView(R.id.tv_shop_money);
                TextView tv_groupbooking = holder.getView(R.id.tv_groupbooking);
                TextView tv_corse_open = holder.getView(R.id.tv_corse_open);
                TextView tv_corse_end = holder.getView(R.id.tv_corse_end);
                TextView tv_money = holder.getView(R.id.tv_money);
                final Button btn_cancel_order = holder.getView(R.id.btn_cancel_order);
                Button btn_conact_store = holder.getView(R.id.btn_conact_store);
                RelativeLayout rll_detail = holder.getView(R.id.rll_detail);
                Button btn_pay = holder.getView(R.id.btn_pay);
                RelativeLayout rllOrderBottom = holder.getView(R.id.rll_order_bottom);
                // The store logo is always the school picture. Only the product image below
                // depends on the order type.
                Glide.with(getActivity()).load(obj.getSchoolPicture()).into(iv_store_img);

                tv_store_name.setText(obj.getSchoolName());

                // The same price fills two views. The second one has a fixed character put in
                // front of it.
                tv_shop_money.setText(obj.getOrderItemPrice() + "");
                tv_money.setText("\uffe5" + obj.getOrderItemPrice());


                // Course orders show the course picture, class name and start and end times.
                // Ticket orders instead show the school picture, the ticket name, a use-before
                // date in the first time label and the bought quantity in the second, and they
                // blank both time values.
                if ((obj.getOrderInformation() == 1) || (obj.getOrderInformation() == 2)) {
                    Glide.with(getActivity()).load(obj.getCoursePicture()).into(iv_shop_img);

                    tv_corse_open.setText("开课时间:");
                    tv_corse_end.setText("结课时间:");
                    tv_shop_name.setText(obj.getClassName());
                    tv_corse_open_time.setText(obj.getStartTime());
                    tv_corse_end_time.setText(obj.getEndTime());
                } else {


                    Glide.with(getActivity()).load(obj.getSchoolPicture()).into(iv_shop_img);

                    tv_corse_open.setText(obj.getValidityTime() + "前使用");
                    tv_shop_name.setText(obj.getTicketsName());
                    tv_corse_open_time.setText("");
                    tv_corse_end_time.setText("");
                    tv_corse_end.setText("购买数量：" + obj.getOrderNum() + "张");

                }


                // The group-buy badge is hidden only when ifBulk is 0, so any non-zero value shows
                // it.
                if (obj.getIfBulk() == 0) {
                    tv_groupbooking.setVisibility(View.GONE);
                } else {
                    tv_groupbooking.setVisibility(View.VISIBLE);
                }

                // States 1 to 6 each set the status text and the button texts. Any other value
                // falls through to the refunded layout at the end. btn_pay's text decides its
                // click action, for example state 3 gives "申请退款", which routes to the refund
                // branch.
                if (obj.getOrderState() == 1) {
                    tv_order_state.setText("待支付");
                    btn_cancel_order.setVisibility(View.VISIBLE);
                    btn_conact_store.setVisibility(View.VISIBLE);
                    btn_pay.setText("去支付");
                    btn_pay.setTextColor(Color.parseColor("#fafafa"));
                    btn_pay.setBackgroundResource(R.drawable.order_button_red);
                    btn_cancel_order.setText("取消订单");
                } else if (obj.getOrderState() == 2) {
                    tv_order_state.setText("待分享");
                    btn_cancel_order.setVisibility(View.VISIBLE);
                    btn_pay.setText("邀请好友拼单");
                    btn_pay.setTextColor(Color.parseColor("#fafafa"));
                    btn_pay.setBackgroundResource(R.drawable.order_button_red);
                    btn_conact_store.setVisibility(View.GONE);
                    btn_cancel_order.setText("联系商家");
                } else if (obj.getOrderState() == 3) {
                    // States 3, 4 and 5 switch only the status wording for ticket orders (type 3).
                    // The buttons are the same for every type.
                    if(obj.getOrderInformation() == 3){
                        tv_order_state.setText("待使用");
                    }else{
                        tv_order_state.setText("待开课");
                    }

                    btn_cancel_order.setVisibility(View.VISIBLE);
                    btn_cancel_order.setText("联系商家");
                    btn_pay.setText("申请退款");
                    btn_conact_store.setVisibility(View.GONE);
                    btn_pay.setTextColor(Color.parseColor("#ff333333"));
                    btn_pay.setBackgroundResource(R.drawable.order_button_gray);
                } else if (obj.getOrderState() == 4) {
                    if(obj.getOrderInformation() == 3){
                        tv_order_state.setText("已使用");
                    }else{
                        tv_order_state.setText("已开课");
                    }

                    btn_cancel_order.setVisibility(View.VISIBLE);
                    btn_conact_store.setVisibility(View.GONE);
                    btn_cancel_order.setText("联系商家");
                    // An order not yet rated (ifEvaluate 0) gets the red rate button. A rated one
                    // gets the grey already-rated label, which does nothing on click.
                    if (obj.getIfEvaluate() == 0) {
                        btn_pay.setText("去评价");
                        btn_pay.setBackgroundResource(R.drawable.order_button_red);
                        btn_pay.setTextColor(Color.parseColor("#fafafa"));
                    } else {
                        btn_pay.setText("已评价");
                        btn_pay.setTextColor(Color.parseColor("#ff333333"));
                        btn_pay.setBackgroundResource(R.drawable.order_button_gray);
                    }
                } else if (obj.getOrderState() == 5) {
                    if(obj.getOrderInformation() == 3){
                        tv_order_state.setText("已使用");
                    }else{
                        tv_order_state.setText("已完成");
                    }
                    btn_cancel_order.setVisibility(View.VISIBLE);

                    btn_cancel_order.setText("联系商家");
                    if (obj.getIfEvaluate() == 0) {
                        btn_pay.setText("去评价");
                    } else {
                        btn_pay.setText("已评价");
                        btn_pay.setTextColor(Color.parseColor("#ff333333"));
                        btn_pay.setBackgroundResource(R.drawable.order_button_gray);
                    }
                    btn_conact_store.setVisibility(View.GONE);
                } else if (obj.getOrderState() == 6) {


                    // A cancelled order keeps only btn_pay visible, relabelled to contact the
                    // store.
                    tv_order_state.setText("交易已取消");
                    btn_cancel_order.setVisibility(View.GONE);
                    btn_pay.setText("联系商家");
                    btn_pay.setBackgroundResource(R.drawable.order_button_gray);
                    btn_pay.setTextColor(Color.parseColor("#ff333333"));
                    btn_cancel_order.setVisibility(View.GONE);
                    btn_conact_store.setVisibility(View.GONE);
                } else {
                    tv_order_state.setText("已退款");
                    btn_pay.setText("联系商家");
                    btn_pay.setBackgroundResource(R.drawable.order_button_gray);
                    btn_pay.setTextColor(Color.parseColor("#ff333333"));
                    btn_cancel_order.setVisibility(View.GONE);
                    btn_conact_store.setVisibility(View.GONE);

                }

                // Dispatches on the text bindView set. These strings must stay identical to the
                // ones above, or a tap silently does nothing. Only one branch can match, because a
                // button carries a single label.
                btn_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button btn = (Button) v;
                        String text = btn.getText().toString();
                        // Refunds are refused for group buys (ifBulk exactly 1) and for type 2
                        // orders. Type 3 opens the refund screen with the extra interface1 set to
                        // 3, and other types open it without that extra. For example, a type 1
                        // order with ifBulk 0 opens the screen with only paymodel and orderid.
                        if (text.equals("申请退款")) {
                            if (obj.getIfBulk() == 1) {
                                new FRDialog.MDBuilder(getActivity())
                                        .setMessage("团购商品无法退款")
                                        .setTitle("提示")
                                        .setNegativeContentAndListener("确定", null)
                                        .show();
                            } else if (obj.getOrderInformation() == 2) {
                                new FRDialog.MDBuilder(getActivity())
                                        .setMessage("该商品无法退款")
                                        .setTitle("提示")
                                        .setNegativeContentAndListener("确定", null)
                                        .show();
                            }else if(obj.getOrderInformation() == 3){
                                Intent intent = new Intent(getActivity(), ApplyForRefundActivity.class);
                                intent.putExtra("paymodel", obj.getOrderPayment());
                                intent.putExtra("orderid", obj.getOrderId());
                                intent.putExtra("interface1", 3);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), ApplyForRefundActivity.class);
                                intent.putExtra("paymodel", obj.getOrderPayment());
                                intent.putExtra("orderid", obj.getOrderId());

                                startActivity(intent);
                            }

                        }
                        // Payment resumes in a different screen per type. Type 3 reopens order
                        // creation with the ticket, school, group flag, quantity and existing
                        // order id. Type 1 opens course payment with the baby and contact details.
                        // Every other type, 2 included, opens PayOrderActivity keyed by
                        // getOfficialassistantId.
                        if (text.equals("去支付")) {
                            if(obj.getOrderInformation() == 3){
                                Intent intent = new Intent(getActivity(), CreateOrderActivity.class);
                                intent.putExtra("id", obj.getTicketsId());
                                intent.putExtra("schoolid",obj.getSchoolId());
                                intent.putExtra("ifbulk",obj.getIfBulk());
                                intent.putExtra("num",obj.getOrderNum());

                                intent.putExtra("orderid",obj.getOrderId());
                                intent.putExtra("paymodel",obj.getOrderPayment());
                                startActivity(intent);
                            }else if (obj.getOrderInformation() == 1) {
                                Intent intent = new Intent(getActivity(), CorsePayActivity.class);
                                intent.putExtra("courseReleaseId", obj.getCourseReleaseId());
                                intent.putExtra("ifBulk", obj.getIfBulk());
                                intent.putExtra("spellid", obj.getSpellGroupId());
                                intent.putExtra("orderid", obj.getOrderId());
                                intent.putExtra("babyid", obj.getBabyId());
                                intent.putExtra("userphone", obj.getUserPhone());
                                intent.putExtra("username", obj.getUserName());
                                intent.putExtra("babyname", obj.getBabyName());
                                intent.putExtra("paymodel", obj.getOrderPayment());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                                intent.putExtra("id", obj.getOfficialassistantId());
                                intent.putExtra("orderid", obj.getOrderId());
                                intent.putExtra("paymodel", obj.getOrderPayment());
                                startActivity(intent);
                            }
                        }
                        // Shares a web page to WeChat chats and Moments so friends can join the
                        // group. Type 1 links the course page by courseReleaseId, so id 42 gives
                        // h5url + "webdetails.html?id=42". Types other than 1 and 2 link the park
                        // page by schoolId. Type 2 shares nothing.
                        if (text.equals("邀请好友拼单")) {
                            if (obj.getOrderInformation() == 1) {
                                UMWeb web = new UMWeb(URLConstant.h5url + "webdetails.html?id=" + obj.getCourseReleaseId());
                                web.setTitle(obj.getClassName());
                                UMImage image = new UMImage(getActivity(), obj.getCoursePicture());
                                // The invite text starts with the logged-in user's stored name,
                                // followed by the class name.
                                web.setDescription(SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserName() + "邀请你参加" + obj.getClassName() + "来不及解释了，赶紧上团");
                                web.setThumb(image);
                                new ShareAction(getActivity()).withMedia(web)
                                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(shareListener)
                                        .open();
                            } else if (obj.getOrderInformation() != 2) {
                                UMWeb web = new UMWeb(URLConstant.h5url + "webexcursion.html?id=" + obj.getSchoolId());
                                web.setTitle(obj.getTicketsName());
                                UMImage image = new UMImage(getActivity(), obj.getSchoolPicture());
                                web.setDescription(SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserName() + "邀请你参加" + obj.getTicketsName()+ "来不及解释了，赶紧上团");
                                web.setThumb(image);
                                new ShareAction(getActivity()).withMedia(web)
                                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(shareListener)
                                        .open();

                            }

                        }
                        // Type 2 only shows a dialog. Type 1 opens course comments with the order,
                        // course and school ids, and type 3 opens ticket comments with the order
                        // and school ids. Any other type does nothing.
                        if (text.equals("去评价")) {
                            if (obj.getOrderInformation() == 2) {
                                new FRDialog.MDBuilder(getActivity())
                                        .setMessage("该功能正在开发中")
                                        .setTitle("提示")
                                        .setNegativeContentAndListener("确定", null)
                                        .show();

                            } else if (obj.getOrderInformation() == 1) {
                                Intent intent = new Intent(getActivity(), CommentActivity.class);
                                intent.putExtra("orderid", obj.getOrderId());
                                intent.putExtra("corseid", obj.getCourseReleaseId());
                                intent.putExtra("schoolid", obj.getSchoolId());
                                startActivity(intent);
                            }
                            if (obj.getOrderInformation() == 3) {
                                Intent intent = new Intent(getActivity(), TicketCommentActivity.class);
                                intent.putExtra("orderid", obj.getOrderId());
                                intent.putExtra("schoolid", obj.getSchoolId());
                                startActivity(intent);
                            }

                        }
                        // An already-rated order has no action.
                        if (text.equals("已评价")) {

                        }
                        // Reached for cancelled and refunded orders, whose only visible button is
                        // btn_pay.
                        if (text.equals("联系商家")) {
                            callOrigin(obj.getSchoolPhone());

                        }
                    }
                });


                // The left button either cancels or contacts, depending on its text. Cancelling
                // asks for confirmation first, and only "是" sends the request.
                btn_cancel_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button btn = (Button) v;
                        String text = btn.getText().toString();
                        if (text.equals("取消订单")) {
                            new FRDialog.MDBuilder(getActivity())
                                    .setTitle("取消订单")
                                    .setMessage("是否取消订单")
                                    .setNegativeContentAndListener("否", null)
                                    .setPositiveContentAndListener("是", new FRDialogClickListener() {
                                        @Override
                                        public boolean onDialogClick(View v) {
                                            cancelOrder(obj.getOrderId());
                                            return true;
                                        }
                                    })
                                    .show();
                        }
                        if (text.equals("联系商家")) {
                            callOrigin(obj.getSchoolPhone());
                        }
                    }
                });
                // Tapping the row body opens the course-order detail for types 1 and 2 and the
                // ticket-order detail for any other type. Both screens get the order id and type.
                rll_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if ((obj.getOrderInformation() == 1) || (obj.getOrderInformation() == 2)) {

                            Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                            intent.putExtra("orderid", obj.getOrderId());
                            intent.putExtra("orderInformation", obj.getOrderInformation());
                            startActivity(intent);
                        } else {

                            Intent intent = new Intent(getActivity(), QiZiOrderInfoActivity.class);
                            intent.putExtra("orderid", obj.getOrderId());
                            intent.putExtra("orderInformation", obj.getOrderInformation());
                            startActivity(intent);
                        }

                    }
                });

                // The extra contact button is visible only in state 1. Every other state hides it
                // and routes contact through one of the two main buttons.
                btn_conact_store.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callOrigin(obj.getSchoolPhone());
                    }
                });

                tv_store_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The store name opens the organisation page for type 1 and the
                        // kindergarten page for type 2. Any other type opens the park page, which
                        // is keyed by the park's schoolId.
                        if (obj.getOrderInformation() == 1) {
                            Intent intent = new Intent(getActivity(), OrginMainActivity.class);
                            intent.putExtra("id", obj.getSchoolId());
                            startActivity(intent);
                        } else if ((obj.getOrderInformation() == 2)) {
                            Intent intent = new Intent(getActivity(), ChildGantenActivity.class);
                            intent.putExtra("schoolid", obj.getSchoolId());
                            startActivity(intent);
                        }else{
                            ToastView.show("门票订单详情页");
                            Intent intent = new Intent(getActivity(), ParkDetailActivity.class);
                            intent.putExtra("id", obj.getSchoolId());
                            startActivity(intent);
                        }


                    }
                });


            }
        };

        listView.setAdapter(adapter);


        return view;
    }


    /**
     * Shows the phone number in a dialog, and on confirmation opens the dialer prefilled with a
     * tel: URI. For example, "12345" becomes tel:12345. ACTION_DIAL only fills in the number and
     * does not place the call. A null phone concatenates to "tel:null".
     */
    private void callOrigin(final String phone) {
        new FRDialog.MDBuilder(getActivity())
                .setTitle("联系商家    ")
                .setMessage(phone)
                .setNegativeContentAndListener("取消", null)
                .setPositiveContentAndListener("确定", new FRDialogClickListener() {
                    @Override
                    public boolean onDialogClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);
                        return true;
                    }
                })
                .show();
    }

    /**
     * Sends the cancel request with the stored token on an IO thread and handles the reply on the
     * main thread, so list and adapter are changed only there. Only state 1 changes the list, by
     * removing the row with the cancelled order's id. Any other state leaves the list as it is,
     * and errors are only logged.
     */
    private void cancelOrder(final int orderid) {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .cancelorder(token, orderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(Bean obj) {
                        if (obj.getState() == 1) {
                            ToastView.show(" 取消订单成功");
                            // Compared by int equality, so every row whose orderId equals the
                            // cancelled one is a candidate for removal, and the adapter is
                            // notified after each removal.
                            for (int i = 0; i < list.size(); i++) {
                                if (orderid == list.get(i).getOrderId()) {
                                    list.remove(i);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        if (obj.getState() == 0) {

                        }

                    }
                });


    }


    /**
     * Requests page pagecurrent of category index with the stored token, showing a progress dialog
     * that every callback dismisses. On state 1, page 1 replaces the rows and later pages append.
     * For example, refreshing with 20 rows and getting 10 back leaves 10, while loading more from
     * page 1 sets page 2 and 10 new rows make 30.
     */
    public void initdata() {

        Log.e("syq","zhixinglala" + index + pagecurrent);

        showProgressDialog("正在加载");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();

        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .getOrder(token,index , pagecurrent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderBean>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        // On failure the no-data image is shown, but the list keeps its visibility
                        // and rows, so earlier pages stay on screen.
                        iv_nodata.setVisibility(View.VISIBLE);
                        // A failed load-more steps back, so the next one asks for the same page again.
                        if (pagecurrent > 1) {
                            pagecurrent--;
                        }
                        Log.e("syq", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(OrderBean obj) {
                        dismissProgressDialog();
                        Log.e("syq", obj.getState() + "dingdan");
                        if (obj.getState() == 1) {
                            iv_nodata.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            if (obj.getInfo().getAList().size() == 0) {
                                // an empty later page only means the end of the list
                                if (pagecurrent == 1) {
                                    iv_nodata.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            } else {
                                // Clearing happens only after a non-empty page-1 reply, so a
                                // refresh that fails or returns nothing keeps the old rows.
                                if (list.size() != 0 && pagecurrent == 1) {
                                    list.clear();
                                }
                                list.addAll(obj.getInfo().getAList());
                                adapter.notifyDataSetChanged();
                            }

                        }
                        // State 0 empties the view only on page 1. On later pages it leaves the
                        // loaded rows as they are.
                        if (obj.getState() == 0) {
                            if (pagecurrent == 1) {
                                iv_nodata.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }


                        }
                        // When the state equals URLConstant.login, the fragment calls loginout and
                        // then startlogin, both inherited from the base class.
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin();
                        }
                    }
                });


    }


    /**
     * Only logs the change. Showing or hiding the fragment does not reload, so new data comes from
     * onResume and the pull gestures.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("syqhidden", hidden+"");
    }
}
