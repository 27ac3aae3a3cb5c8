/*
 * Copies the buy-book screen's views into the activity's fields and clears them again: bind looks
 * up each view by resource id through the Finder and casts it to the field's declared type, and
 * unbind sets the same fourteen fields back to null so the activity no longer holds the views.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class BuyBookActivity$$ViewBinder<T extends BuyBookActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these ids makes bind throw with the
   * quoted field description instead of leaving that field null; the description names the target
   * field, not the view id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_iv, "field 'back_iv'");
    // castView converts to the type of the assigned field (ImageView here, RoundedImageView for
    // book_iv, XEditText for etCouponCode), so a view of another class fails at bind time rather
    // than at first use.
    target.back_iv = finder.castView(view, R.id.back_iv, "field 'back_iv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title_tv'");
    target.title_tv = finder.castView(view, R.id.title_tv, "field 'title_tv'");
    view = finder.findRequiredView(source, R.id.alipay_btn, "field 'alipay_btn'");
    target.alipay_btn = finder.castView(view, R.id.alipay_btn, "field 'alipay_btn'");
    view = finder.findRequiredView(source, R.id.wx_btn, "field 'wx_btn'");
    target.wx_btn = finder.castView(view, R.id.wx_btn, "field 'wx_btn'");
    view = finder.findRequiredView(source, R.id.book_iv, "field 'book_iv'");
    target.book_iv = finder.castView(view, R.id.book_iv, "field 'book_iv'");
    view = finder.findRequiredView(source, R.id.book_name_tv, "field 'book_name_tv'");
    target.book_name_tv = finder.castView(view, R.id.book_name_tv, "field 'book_name_tv'");
    view = finder.findRequiredView(source, R.id.price_tv, "field 'price_tv'");
    target.price_tv = finder.castView(view, R.id.price_tv, "field 'price_tv'");
    view = finder.findRequiredView(source, R.id.preferential_tv, "field 'preferential_tv'");
    target.preferential_tv = finder.castView(view, R.id.preferential_tv, "field 'preferential_tv'");
    view = finder.findRequiredView(source, R.id.real_pay_tv, "field 'real_pay_tv'");
    target.real_pay_tv = finder.castView(view, R.id.real_pay_tv, "field 'real_pay_tv'");
    view = finder.findRequiredView(source, R.id.et_coupon_code, "field 'etCouponCode'");
    target.etCouponCode = finder.castView(view, R.id.et_coupon_code, "field 'etCouponCode'");
    view = finder.findRequiredView(source, R.id.iv_scan_qr, "field 'ivScanQr'");
    target.ivScanQr = finder.castView(view, R.id.iv_scan_qr, "field 'ivScanQr'");
    view = finder.findRequiredView(source, R.id.btn_check_coupon_code, "field 'btnCheckCouponCode'");
    target.btnCheckCouponCode = finder.castView(view, R.id.btn_check_coupon_code, "field 'btnCheckCouponCode'");
    view = finder.findRequiredView(source, R.id.tv_contact, "field 'tvContact'");
    target.tvContact = finder.castView(view, R.id.tv_contact, "field 'tvContact'");
    view = finder.findRequiredView(source, R.id.tv_shipping_address, "field 'tvShippingAddress'");
    target.tvShippingAddress = finder.castView(view, R.id.tv_shipping_address, "field 'tvShippingAddress'");
  }

  /**
   * Nulls exactly the fields bind assigned, in the same order; code in the activity that touches
   * these views after unbind meets null.
   */
  @Override public void unbind(T target) {
    target.back_iv = null;
    target.title_tv = null;
    target.alipay_btn = null;
    target.wx_btn = null;
    target.book_iv = null;
    target.book_name_tv = null;
    target.price_tv = null;
    target.preferential_tv = null;
    target.real_pay_tv = null;
    target.etCouponCode = null;
    target.ivScanQr = null;
    target.btnCheckCouponCode = null;
    target.tvContact = null;
    target.tvShippingAddress = null;
  }
}
