package com.solrodor.ilip.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solrodor.ilip.student.activity.BuyBookActivity;
import com.solrodor.ilip.student.activity.MainActivity;
import com.solrodor.ilip.student.activity.PayFailActivity;
import com.solrodor.ilip.student.activity.PayResultActivity;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import localserver.TestPayment;

/** Buying the unpaid book 2 (29.90) from the course tab: cart, coupon, order, QR code, payment check, cancel. */
public class BuyBookTest extends AppTestBase {

    private static final String PHONE = "13800000102";
    private static final String BOOK = "Book 2"; // book 2's name in the server's books.json
    private static final String SHOWN = "ilip English " + BOOK; // as the screens show it
    private String token;
    private MainActivity main;

    /** Job 1: the course tab's buy icon opens the buy screen, which shows the server's cart. */
    @Test
    public void courseTabOpensBuyScreenWithCart() {
        BuyBookActivity buy = openFromCourseTab();
        waitFor("cart", textIs(buy, R.id.real_pay_tv, "29.90"));
        assertEquals(SHOWN, text(buy, R.id.book_name_tv));
        assertEquals("29.90 元", text(buy, R.id.price_tv));
        assertEquals("0 元", text(buy, R.id.preferential_tv));
        assertEquals("29.90", text(buy, R.id.real_pay_tv));
        assertTrue(text(buy, R.id.tv_contact).matches("收货人：李华 +联系方式：13800000102"));
        assertEquals("收货地址：北京市北京市海淀区阳光小学", text(buy, R.id.tv_shipping_address));
    }

    /** Job 2: a known typed code lowers the total, an unknown one leaves it; a scanned code fills the field. */
    @Test
    public void couponTypedOrScanned() {
        BuyBookActivity buy = openBuyScreen();
        ((EditText) view(buy, R.id.et_coupon_code)).setText("NOPE");
        view(buy, R.id.btn_check_coupon_code).performClick();
        answered(); // status 1 changes nothing
        assertEquals("29.90", text(buy, R.id.real_pay_tv));
        assertEquals("0 元", text(buy, R.id.preferential_tv));

        view(buy, R.id.iv_scan_qr).performClick();
        Intent scan = shadowOf(buy).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The camera stand-in answers with the text it was given, as a scan would read it.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(scan).putExtra("CouponCode", "ILIP10")).setup().get();
        shadowOf(buy).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("ILIP10", text(buy, R.id.et_coupon_code));

        view(buy, R.id.btn_check_coupon_code).performClick();
        waitFor("discounted total", textIs(buy, R.id.real_pay_tv, "19.90"));
        assertEquals("10.00 元", text(buy, R.id.preferential_tv));
    }

    /** Job 3: Alipay shows the server's QR text as a QR image and polls; unpaid, "paid" and the countdown fail. */
    @Test
    public void unpaidOrderEndsOnFailScreen() throws Exception {
        BuyBookActivity buy = openBuyScreen();
        view(buy, R.id.alipay_btn).performClick();
        AlertDialog dialog = qrDialog();
        String orderNo = LocalServer.lastOrderNo();
        assertEquals("ilippay://alipay?orderno=" + orderNo + "&amount=29.90", qrText(dialog));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // unpaid: the dialog stays up
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_pay_finish).performClick();
        PayFailActivity fail = next(buy, PayFailActivity.class);
        assertFalse(dialog.isShowing());
        assertEquals(SHOWN, text(fail, R.id.tv_book_name));
        view(fail, R.id.btn_pay_again).performClick();

        // WeChat on the same order: five minutes without payment end on the fail screen, with the book.
        view(buy, R.id.wx_btn).performClick();
        dialog = qrDialog();
        assertEquals(orderNo, LocalServer.lastOrderNo());
        assertEquals("ilippay://wx?orderno=" + orderNo + "&amount=29.90", qrText(dialog));
        ShadowLooper.idleMainLooper(295, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(buy).getNextStartedActivity());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(SHOWN, text(next(buy, PayFailActivity.class), R.id.tv_book_name));
    }

    /** Closing the WeChat dialog (here by cancel) stops its status poll, as closing the Alipay one does. */
    @Test
    public void closingWeChatDialogStopsItsPoll() {
        BuyBookActivity buy = openBuyScreen();
        view(buy, R.id.wx_btn).performClick();
        AlertDialog dialog = qrDialog();
        final Handler poll = ReflectionHelpers.getField(buy, "checkWXPayHandler");
        final Runnable check = ReflectionHelpers.getField(buy, "checkWXPayRunnable");
        waitFor("the next check, once the first has its answer", () -> poll.hasCallbacks(check));
        dialog.cancel();
        ShadowLooper.idleMainLooper(); // the dismiss listener runs
        assertFalse(poll.hasCallbacks(check));
    }

    /** Job 4: once the order is paid (test code only), the poll opens the result screen and the course tab refreshes. */
    @Test
    public void paidOrderOpensResultAndRefreshesCourses() {
        final BuyBookActivity buy = openFromCourseTab();
        waitFor("cart", textIs(buy, R.id.real_pay_tv, "29.90"));
        view(buy, R.id.wx_btn).performClick();
        AlertDialog dialog = qrDialog();
        TestPayment.pay(LocalServer.lastOrderNo());
        final Intent[] started = new Intent[1];
        waitFor("the poll's answer", new Callable<Boolean>() {
            public Boolean call() {
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                started[0] = shadowOf(buy).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(PayResultActivity.class.getName(), started[0].getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertTrue(buy.isFinishing());
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, started[0]).setup().get();
        assertEquals(SHOWN, text(result, R.id.tv_book_name));
        waitFor("book 2 paid in the course list", new Callable<Boolean>() {
            public Boolean call() {
                BookResultEntity.BookInfo book = book2(grid());
                return book != null && book.paid;
            }
        });
    }

    /** Job 5: leaving the buy screen with an order open cancels the order on the server. */
    @Test
    public void leavingCancelsOpenOrder() throws Exception {
        BuyBookActivity buy = openBuyScreen();
        view(buy, R.id.alipay_btn).performClick();
        qrDialog().cancel();
        final String orderNo = LocalServer.lastOrderNo();
        assertEquals("TRADE_FAILED", api("order/paid/alipay?orderno=" + orderNo, null, token));
        view(buy, R.id.back_iv).performClick();
        assertTrue(buy.isFinishing());
        waitFor("order cancelled", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "TRADE_NOT_EXIST".equals(api("order/paid/alipay?orderno=" + orderNo, null, token));
            }
        });
    }

    // ---- helpers

    /** Signs in 102 through the server, opens the main screen and taps book 2's buy icon in the course tab. */
    private BuyBookActivity openFromCourseTab() {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("course list", new Callable<Boolean>() {
            public Boolean call() {
                return book2(grid()) != null;
            }
        });
        GridView grid = grid();
        int position = grid.getAdapter().getCount() - 2; // book 2 of 3, after the "recently used" cell
        assertEquals("课程费用：29.90元", ((TextView) grid.getChildAt(position).findViewById(R.id.info_tv)).getText().toString());
        grid.getChildAt(position).findViewById(R.id.state_iv).performClick();
        return next(main, BuyBookActivity.class);
    }

    /** The buy screen started the way CourseBookNewAdapter starts it, once the cart has arrived. */
    private BuyBookActivity openBuyScreen() {
        signIn();
        BookResultEntity.BookInfo book = new BookResultEntity().new BookInfo();
        book.id = "2";
        book.name = BOOK;
        book.price = "29.90";
        BuyBookActivity buy = Robolectric.buildActivity(BuyBookActivity.class,
                new Intent(context, BuyBookActivity.class).putExtra("bookInfo", book)).setup().get();
        waitFor("cart", textIs(buy, R.id.real_pay_tv, "29.90"));
        return buy;
    }

    /** Waits until the request just sent has its answer (its loading dialog closes). */
    private static void answered() {
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("answer", new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }

    private static AlertDialog qrDialog() {
        waitFor("QR code dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Reads the QR image in the dialog back to its text. */
    private static String qrText(AlertDialog dialog) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText(); // the rendered code, as drawn
    }

    private GridView grid() {
        return main.findViewById(R.id.book_gv);
    }

    private static BookResultEntity.BookInfo book2(GridView grid) {
        for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            BookResultEntity.BookInfo book = (BookResultEntity.BookInfo) grid.getAdapter().getItem(i);
            if ("2".equals(book.id)) {
                return book;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static Callable<Boolean> textIs(final Activity activity, final int id, final String expected) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        };
    }

    /** Captcha login of 102 through the server, stored as the login screen stores it. */
    private void signIn() {
        token = serverToken(PHONE);
        signIn("102", token);
    }
}
