/*
 * Runs the book purchase screen: it shows the book passed in the intent, fetches subtotal, total
 * and shipping address from the server, lets the user type or scan a coupon code to lower the
 * total, and then takes payment through one of two QR-code channels, Alipay or WeChat. initView
 * calls addCart, which sets realPay; a pay button creates an order once through addOrder, keeps it
 * in addOrderResultEntity, requests a QR payload for that order and realPay, and shows it in a
 * dialog with a 300-second countdown while the paid status is polled. The dialog, the counter i
 * and the handlers are shared by both channels; dismissing the dialog stops the countdown and both
 * pollers, and the back icon also cancels the open order. Success opens PayResultActivity and
 * broadcasts "Refresh_HomeInfo"; failure or timeout opens PayFailActivity.
 */
package com.solrodor.ilip.student.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.AddOrderResultEntity;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.entity.OrderInfoEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.utils.ValueTypesUtils;
import com.solrodor.ilip.student.utils.ZXingUtils;
import com.solrodor.ilip.student.view.RoundedImageView;
import com.xw.repo.XEditText;
import com.zbar.lib.CaptureActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class BuyBookActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are assigned by the generated ViewBinder when ButterKnife.bind runs in
     * onCreate.
     */
    @Bind(R.id.back_iv)
    ImageView back_iv;//返回键
    @Bind(R.id.title_tv)
    TextView title_tv;//标题
    @Bind(R.id.alipay_btn)
    Button alipay_btn;//支付宝支付
    @Bind(R.id.wx_btn)
    Button wx_btn;//微信支付
    @Bind(R.id.book_iv)
    RoundedImageView book_iv;//书本图片
    @Bind(R.id.book_name_tv)
    TextView book_name_tv;//书本名
    @Bind(R.id.price_tv)
    TextView price_tv;//价格
    @Bind(R.id.preferential_tv)
    TextView preferential_tv;//优惠
    @Bind(R.id.real_pay_tv)
    TextView real_pay_tv;//实付款
    @Bind(R.id.et_coupon_code)
    XEditText etCouponCode;
    @Bind(R.id.iv_scan_qr)
    ImageView ivScanQr;
    @Bind(R.id.btn_check_coupon_code)
    TextView btnCheckCouponCode;
    @Bind(R.id.tv_contact)
    TextView tvContact;
    @Bind(R.id.tv_shipping_address)
    TextView tvShippingAddress;

    private DecimalFormat df;
    private Intent mIntent = null;
    private BookResultEntity.BookInfo bookInfo;
    private String couponCode = "";
    /**
     * Total sent as "price" with the QR request; set by addCart and replaced by a successful
     * coupon check, and null until addCart succeeds.
     */
    private String realPay;
    /**
     * Its result field holds the order number; a non-null entity with a non-empty result means an
     * order exists, so the pay buttons reuse it and the back icon cancels it.
     */
    private AddOrderResultEntity addOrderResultEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏当前界面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Android requires requestWindowFeature before any content view is set, which is why it
        // comes before super.onCreate.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_buy_book_activity;
    }

    @Override
    protected void initView() {
        df = new DecimalFormat("0.00");
        //获取序列化数据
        bookInfo = (BookResultEntity.BookInfo) getIntent().getExtras().getSerializable("bookInfo");
        if (bookInfo != null) {
            //加载书本图片
            Glide.with(this).load(bookInfo.imageurl).into(book_iv);
            //书本名称
            book_name_tv.setText("ilip English " + bookInfo.name);
            preferential_tv.setText("0 元");
        }
        // addCart reads bookInfo.id and bookInfo.price without a null check, so it relies on the
        // extra being present.
        addCart();
    }

    @Override
    protected void initData() {
        title_tv.setText("购买信息");
    }

    @Override
    protected void setListener() {
        back_iv.setOnClickListener(this);
        ivScanQr.setOnClickListener(this);
        btnCheckCouponCode.setOnClickListener(this);
        alipay_btn.setOnClickListener(this);
        wx_btn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The system back key only finishes; unlike the back icon it removes no pending status
        // checks and cancels no order.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // Removing both pollers first keeps a queued status check from firing, and
                // possibly opening another screen, after this one closes.
                checkAliPayHandler.removeCallbacks(checkAliPayRunnable);
                checkWXPayHandler.removeCallbacks(checkWXPayRunnable);
                //离开购买信息界面时取消之前的订单
                if (addOrderResultEntity != null) {
                    if (!TextUtils.isEmpty(addOrderResultEntity.result)) {
                        cancelOrder(addOrderResultEntity.result);
                    }
                }
                finish();
                break;
            //校验优惠码
            case R.id.btn_check_coupon_code:
                // Blank input sends nothing; a non-blank code is sent as typed, untrimmed (see
                // checkDiscount).
                if (!TextUtils.isEmpty(etCouponCode.getText().toString().trim())){
                    checkDiscount();
                }
                break;
            //扫描二维码
            case R.id.iv_scan_qr:
                mIntent = new Intent(this, CaptureActivity.class);
                // Request code 0 matches the only case handled in onActivityResult.
                startActivityForResult(mIntent, 0);
                break;
            //阿里支付
            case R.id.alipay_btn:
                // An existing order number is reused; otherwise addOrder(0) creates the order and
                // then continues to the Alipay QR request itself.
                if (addOrderResultEntity != null && !TextUtils.isEmpty(addOrderResultEntity.result)) {
                    getAliPayQRCodeUrl();
                } else {
                    addOrder(0);
                }
                break;
            //微信支付
            case R.id.wx_btn:
                if (addOrderResultEntity != null && !TextUtils.isEmpty(addOrderResultEntity.result)) {
                    getWXPayQRCodeUrl();
                } else {
                    // Code 1 makes addOrder continue with the WeChat QR request once the order
                    // exists.
                    addOrder(1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned data is read; request 0 fills the coupon
        // field from the "CouponCode" extra but does not validate it, which still needs the check
        // button.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    couponCode = data.getStringExtra("CouponCode");
                    if (!TextUtils.isEmpty(couponCode)) {
                        etCouponCode.setText(couponCode);
                        // Puts the caret after the inserted code, e.g. at index 8 for an
                        // 8-character code.
                        etCouponCode.setSelection(couponCode.length());
                    }
                    break;
            }
        }
    }

    private OrderInfoEntity orderInfoEntity = null;

    //添加购物车
    private void addCart() {
        // Adds the book to the cart with quantity 1 and no discount; on status 0 the server's
        // SubTotal and OrderTotal fill the price labels and OrderTotal becomes realPay, while any
        // other status shows statusMessage. Network errors are ignored, leaving realPay null.
        Map<String, String> orderinfoParam = new HashMap<String, String>();
        //书本id
        orderinfoParam.put("bookid", bookInfo.id);
        //价格
        orderinfoParam.put("unitprice", bookInfo.price);
        //数量
        orderinfoParam.put("quantity", "1");
        //折扣
        orderinfoParam.put("discountamount", "0");
        VolleyRequest.RequestPost(this, UrlManager.getAddCartURL(), UrlManager.TAG, orderinfoParam, new VolleyInterface(this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                orderInfoEntity = new Gson().fromJson(result, OrderInfoEntity.class);
                if (orderInfoEntity.status == 0) {
                    //小计也应该是：原价
                    price_tv.setText(orderInfoEntity.result.SubTotal + " 元");
                    //合计也应该等于：实际支付数
                    real_pay_tv.setText(orderInfoEntity.result.OrderTotal);
                    realPay = orderInfoEntity.result.OrderTotal;
                    // The address is applied only when the server returns one with a non-null
                    // Name; otherwise the labels keep their layout text and the address fields
                    // stay empty.
                    if (orderInfoEntity.result.Address != null) {
                        if (orderInfoEntity.result.Address.Name != null) {
                            consigneeName = orderInfoEntity.result.Address.Name;
                            phoneNumber = orderInfoEntity.result.Address.PhoneNumber;
                            province = orderInfoEntity.result.Address.StateProvinceName;
                            city = orderInfoEntity.result.Address.City;
                            region = orderInfoEntity.result.Address.District;
                            detailedAddress = orderInfoEntity.result.Address.Addresss;

                            tvContact.setText("收货人：" + consigneeName + "       联系方式：" + phoneNumber);
                            tvShippingAddress.setText("收货地址：" + province + city + region + detailedAddress);
                        }
                    }
                } else {
                    UIUtils.showToast(BuyBookActivity.this, orderInfoEntity.statusMessage, 2);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    /**
     * Posts an empty parameter map, so the order is built entirely by the server; on status 0 code
     * 0 continues with Alipay and code 1 with WeChat, while a non-zero status or a network error
     * does nothing visible.
     */
    private void addOrder(final int code) {
        Map<String, String> orderinfoParam = new HashMap<String, String>();
        VolleyRequest.RequestPost(this, UrlManager.getAddOrderURL(), UrlManager.TAG, orderinfoParam, new VolleyInterface(this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                addOrderResultEntity = new Gson().fromJson(result, AddOrderResultEntity.class);
                if (addOrderResultEntity.status == 0) {
                    switch (code) {
                        case 0:
                            getAliPayQRCodeUrl();
                            break;
                        case 1:
                            getWXPayQRCodeUrl();
                            break;
                    }
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    /**优惠码校验*/
    private OrderInfoEntity orderInfoDiscountEntity = null;
    /**
     * Sends the coupon field's text as "Coupon"; on status 0 the discount and total labels are
     * updated and realPay takes the discounted OrderTotal, so later QR requests carry the new
     * price even for an order created earlier. Other statuses and errors leave the screen
     * unchanged.
     */
    private void checkDiscount() {
        Map<String, String> discountParams = new HashMap<String, String>();
        discountParams.put("Coupon", etCouponCode.getText().toString());
        VolleyRequest.RequestPost(this, UrlManager.getCheckDiscountURL(), UrlManager.TAG, discountParams, new VolleyInterface(this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                orderInfoDiscountEntity = new Gson().fromJson(result, OrderInfoEntity.class);
                if (orderInfoDiscountEntity.status == 0) {
                    //优惠
                    preferential_tv.setText(orderInfoDiscountEntity.result.OrderTotalDiscount + " 元");
                    //合计
                    real_pay_tv.setText(orderInfoDiscountEntity.result.OrderTotal);
                    realPay = orderInfoDiscountEntity.result.OrderTotal;
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }
    /**
     * 取消订单
     */
    private void cancelOrder(String orderId) {
        // Sends the cancel request and ignores both reply and error; the caller finishes the
        // screen without waiting for it.
        VolleyRequest.RequestGet(this, UrlManager.getCancelOrderURL(orderId), UrlManager.TAG, new VolleyInterface(this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener, false, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {

            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }
    /**********************************************支付宝支付*****************************************************************/
    private Map<String, String> aliPayOrderInfoParams = new HashMap<String, String>();
    /**
     * Both the QR maps and the URL strings are reused across requests; each request overwrites the
     * same four keys.
     */
    private String aliPayQRCodeUrl = "";
    private Map<String, String> wxOrderInfoParams = new HashMap<String, String>();
    private String wxPayQRCodeUrl = "";
    /**
     * Seconds left to pay: 5 * 60 = 300, reset to 300 when the countdown ends and whenever the
     * dialog is dismissed.
     */
    private int i = 5 * 60;
    private Handler handler = new Handler();
    /**
     * Each tick schedules the next one a second later before counting down, so the label reads
     * 299, 298 and so on; when i reaches 0 the pending tick is removed, the dialog closes and the
     * fail screen opens.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            i--;
            if (i > 0) {
                tvPayTimeCutdown.setText("剩余支付时间 （" + i + " s）");
            } else {
                tvPayTimeCutdown.setText("剩余支付时间 （" + i + " s）");
                handler.removeCallbacks(runnable);
                // cancel also fires the dismiss listener, which removes the same callbacks and
                // resets i again, and stops both pollers.
                dialog.cancel();
                i = 5 * 60;
                // Passes the activity's original extras, which still contain "bookInfo", rather
                // than building a new bundle.
                skip(PayFailActivity.class, getIntent().getExtras(), false);
            }
        }
    };

    /**
     * Needs an existing order and bookInfo; the whole reply body is taken as the text to encode,
     * an empty body shows an error toast and anything else opens the Alipay QR dialog.
     */
    private void getAliPayQRCodeUrl() {
        aliPayOrderInfoParams.put("ordernumber", addOrderResultEntity.result);
        aliPayOrderInfoParams.put("price", realPay);
        aliPayOrderInfoParams.put("name", bookInfo.name);
        aliPayOrderInfoParams.put("bookid", bookInfo.id);
        VolleyRequest.RequestPost(this, UrlManager.getAliPayQRCodeURL(), UrlManager.TAG, aliPayOrderInfoParams, new VolleyInterface(this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                aliPayQRCodeUrl = result;
                if (TextUtils.isEmpty(aliPayQRCodeUrl)) {
                    UIUtils.showToast(BuyBookActivity.this, "服务器内部错误，生成二维码失败。", 2);
                } else {
                    showQRCodeDialog(0);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    /**
     * Mirrors getAliPayQRCodeUrl with its own parameter map and URL, and opens the dialog with
     * code 1.
     */
    private void getWXPayQRCodeUrl() {
        wxOrderInfoParams.put("ordernumber", addOrderResultEntity.result);
        wxOrderInfoParams.put("price", realPay);
        wxOrderInfoParams.put("name", bookInfo.name);
        wxOrderInfoParams.put("bookid", bookInfo.id);
        VolleyRequest.RequestPost(this, UrlManager.getWXQRCodeURL(), UrlManager.TAG, wxOrderInfoParams, new VolleyInterface(this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                wxPayQRCodeUrl = result;
                if (TextUtils.isEmpty(wxPayQRCodeUrl)) {
                    UIUtils.showToast(BuyBookActivity.this, "服务器内部错误，生成二维码失败。", 2);
                } else {
                    showQRCodeDialog(1);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    /**
     * Points at the countdown label of the most recently shown dialog; the countdown runnable
     * writes to it on each tick.
     */
    private TextView tvPayTimeCutdown;

    /**
     * Builds a new dialog on each call and stores it in dialog; code 0 shows the Alipay payload
     * and 1 the WeChat payload, and any other code leaves the title unset and the image empty.
     */
    private void showQRCodeDialog(final int code) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View conentView = inflater.inflate(R.layout.view_pay_qr_code, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setView(conentView);
        TextView tvQRCodeTitle = (TextView) conentView.findViewById(R.id.tv_qr_code_title);
        ImageView ivQRCode = (ImageView) conentView.findViewById(R.id.iv_qr_code);
        TextView tvPayFinish = (TextView) conentView.findViewById(R.id.tv_pay_finish);
        tvPayTimeCutdown = (TextView) conentView.findViewById(R.id.tv_pay_time_cutdown);
        Bitmap bitmap = null;
        switch (code) {
            case 0:
                tvQRCodeTitle.setText(getResources().getString(R.string.alipay_qr_code_hint_text));
                // The QR bitmap is 200 dp square, converted to pixels for the current screen
                // density.
                bitmap = ZXingUtils.createQRImage(aliPayQRCodeUrl, ValueTypesUtils.dip2px(this, 200), ValueTypesUtils.dip2px(this, 200));
                break;
            case 1:
                tvQRCodeTitle.setText(getResources().getString(R.string.wx_qr_code_hint_text));
                bitmap = ZXingUtils.createQRImage(wxPayQRCodeUrl, ValueTypesUtils.dip2px(this, 200), ValueTypesUtils.dip2px(this, 200));
                break;
        }
        ivQRCode.setImageBitmap(bitmap);
        // The finish button checks the status at once with isFromClick true, so a TRADE_FAILED
        // reply leads to the fail screen instead of another poll.
        tvPayFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (code) {
                    case 0:
                        checkAliPayPaidStatus(true);
                        break;
                    case 1:
                        checkWXPayPaidStatus(true);
                        break;
                }
            }
        });
        // The countdown starts almost immediately; its first tick lowers i from 300 to 299.
        handler.postDelayed(runnable, 1);
        // Dismissal from any cause stops the countdown and both pollers and resets i, so the next
        // dialog starts again at 300 seconds.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(runnable);
                i = 5 * 60;
                checkAliPayHandler.removeCallbacks(checkAliPayRunnable);
                checkWXPayHandler.removeCallbacks(checkWXPayRunnable);
            }
        });
        dialog.show();
        //设置dialog的大小
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = Constants.screenWidth / 10 * 3;
        params.height = Constants.screenHeight / 100 * 65;
        dialog.getWindow().setAttributes(params);

        switch (code) {
            case 0:
                // Starts automatic polling for the channel just shown.
                checkAliPayPaidStatus(false);
                break;
            case 1:
                checkWXPayPaidStatus(false);
                break;
        }
    }

    private Handler checkAliPayHandler = new Handler();
    /**
     * Posted by checkAliPayPaidStatus to poll again 2 seconds after a TRADE_FAILED reply that did
     * not come from the finish button.
     */
    private Runnable checkAliPayRunnable = new Runnable() {
        @Override
        public void run() {
            checkAliPayPaidStatus(false);
        }
    };
    /**
     * The last QR dialog shown, null until the first one; the status checks test for null before
     * cancelling it.
     */
    private AlertDialog dialog;

    private void checkAliPayPaidStatus(final boolean isFromClick) {
        // Empty reply stops polling; TRADE_FAILED re-polls after 2000 ms unless the finish button
        // asked, in which case the dialog closes and PayFailActivity opens with a fresh bundle;
        // TRADE_SUCCESS closes the dialog, opens PayResultActivity and broadcasts
        // "Refresh_HomeInfo". Any other reply or a network error schedules nothing, so polling
        // ends there.
        VolleyRequest.RequestGet(this, UrlManager.getCheckAliPayPaidStatusURL(addOrderResultEntity.result), UrlManager.TAG, new VolleyInterface(this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener, false, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                if (TextUtils.isEmpty(result)) {
                    checkAliPayHandler.removeCallbacks(checkAliPayRunnable);
                } else if (result.equals("TRADE_FAILED")) {
                    if (isFromClick) {
                        checkAliPayHandler.removeCallbacks(checkAliPayRunnable);
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bookInfo", bookInfo);
                        skip(PayFailActivity.class, bundle, false);
                    } else {
                        checkAliPayHandler.postDelayed(checkAliPayRunnable, 2000);
                    }
                } else if (result.equals("TRADE_SUCCESS")) {
                    checkAliPayHandler.removeCallbacks(checkAliPayRunnable);
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bookInfo", bookInfo);
                    // Unlike the failure path, this skip passes true as its third argument.
                    skip(PayResultActivity.class, bundle, true);
                    Intent intent = new Intent("Refresh_HomeInfo");
                    // The broadcast is sent after moving on to the result screen, so other screens
                    // can refresh their home data.
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }
    /**********************************************************************************************************************/

    /**********************************************微信支付*****************************************************************/
    private void checkWXPayPaidStatus(final boolean isFromClick) {
        // Same outcomes as checkAliPayPaidStatus, but uses the WeChat status URL and its own
        // handler and runnable; it shares dialog with the Alipay path.
        VolleyRequest.RequestGet(this, UrlManager.getCheckWXPayPaidStatusURL(addOrderResultEntity.result), UrlManager.TAG, new VolleyInterface(this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener, false, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                if (TextUtils.isEmpty(result)) {
                    checkWXPayHandler.removeCallbacks(checkWXPayRunnable);
                } else if (result.equals("TRADE_FAILED")) {
                    if (isFromClick) {
                        checkWXPayHandler.removeCallbacks(checkWXPayRunnable);
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bookInfo", bookInfo);
                        skip(PayFailActivity.class, bundle, false);
                    } else {
                        checkWXPayHandler.postDelayed(checkWXPayRunnable, 2000);
                    }
                } else if (result.equals("TRADE_SUCCESS")) {
                    checkWXPayHandler.removeCallbacks(checkWXPayRunnable);
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bookInfo", bookInfo);
                    skip(PayResultActivity.class, bundle, true);
                    Intent intent = new Intent("Refresh_HomeInfo");
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    /**
     * A separate handler lets the back icon and the dialog's dismiss listener remove WeChat polls
     * apart from Alipay polls.
     */
    private Handler checkWXPayHandler = new Handler();
    private Runnable checkWXPayRunnable = new Runnable() {
        @Override
        public void run() {
            checkWXPayPaidStatus(false);
        }
    };

    /**********************************************************************************************************************/
    //以下是地址信息
    private String consigneeName = "";
    /**
     * The address parts start empty and are overwritten by addCart only when the server returns an
     * address with a name; they feed the contact and shipping labels.
     */
    private String phoneNumber = "";
    private String province = "";
    private String city = "";
    private String region = "";
    private String area = "";
    private String detailedAddress = "";
}
