package localserver;

import static localserver.LocalServer.find;
import static localserver.LocalServer.msg;
import static localserver.LocalServer.num;
import static localserver.LocalServer.ok;
import static localserver.LocalServer.str;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Buying a book: cart (price from books.json, never the client's), coupon (settings.json "coupons": code ->
 * amount off), order, the QR text, paid status, cancel. Payment is a plain stand-in: nothing here pays, so every
 * order stays unpaid (TRADE_FAILED); only test code may mark an order "paid", which makes its book paid for its buyer.
 */
final class OrderApi implements LocalServer.Api {

	private final Map<String, Map<String, Object>> carts = new ConcurrentHashMap<>(); // student id -> cart
	final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>(); // number -> order
	volatile String lastOrderNo;

	@Override
	@SuppressWarnings("unchecked")
	public Object handle(Req r) throws Exception {
		Map<String, Object> settings = LocalServer.books.settings;
		String uid = r.uid();
		switch (r.path) {
			case "order/cart": {
				Map<String, Object> b = find(LocalServer.books.books, "id", r.p("bookid"));
				if (b == null || Boolean.TRUE.equals(b.get("free")) || paid(uid, str(b.get("id")))) return msg(1, "该课本无需购买");
				Map<String, Object> cart = new LinkedHashMap<>();
				cart.put("bookid", b.get("id"));
				cart.put("SubTotal", money(num(b.get("price"))));
				cart.put("OrderTotalDiscount", money(0));
				cart.put("OrderTotal", cart.get("SubTotal"));
				Map<String, Object> address = new LinkedHashMap<>((Map<String, Object>) settings.get("address"));
				address.put("Name", r.user().get("fullname"));
				address.put("PhoneNumber", r.user().get("phone"));
				cart.put("Address", address);
				carts.put(uid, cart);
				return ok(cart);
			}
			case "order/coupon": {
				Map<String, Object> cart = carts.get(uid);
				Object off = ((Map<?, ?>) settings.get("coupons")).get(String.valueOf(r.p("Coupon")).trim());
				if (cart == null || off == null) return msg(1, "优惠码无效");
				cart.put("Coupon", r.p("Coupon").trim());
				cart.put("OrderTotalDiscount", money(num(off)));
				cart.put("OrderTotal", money(Math.max(0, num(cart.get("SubTotal")) - num(off))));
				return ok(cart);
			}
			case "order/add": {
				Map<String, Object> cart = carts.remove(uid);
				if (cart == null) return msg(1, "购物车为空");
				String no = String.valueOf(System.currentTimeMillis() * 100 + orders.size() % 100);
				Map<String, Object> order = new LinkedHashMap<>(cart);
				order.put("customerid", uid);
				order.put("paid", false);
				orders.put(no, order);
				lastOrderNo = no;
				return ok(no);
			}
			case "order/qrcode/alipay":
			case "order/qrcode/wx": {
				Map<String, Object> o = order(uid, r.p("ordernumber"));
				return o == null ? "" : "ilippay://" + r.path.substring(13) + "?orderno=" + r.p("ordernumber") + "&amount=" + o.get("OrderTotal");
			}
			case "order/paid/alipay":
			case "order/paid/wx": {
				Map<String, Object> o = order(uid, r.p("orderno"));
				return o == null ? "TRADE_NOT_EXIST" : Boolean.TRUE.equals(o.get("paid")) ? "TRADE_SUCCESS" : "TRADE_FAILED";
			}
			case "order/cancel": {
				Map<String, Object> o = order(uid, r.p("orderno"));
				if (o == null || Boolean.TRUE.equals(o.get("paid"))) return msg(1, "订单不能取消");
				orders.values().remove(o);
				return msg(0, "");
			}
			default:
				return null;
		}
	}

	private Map<String, Object> order(String uid, String no) {
		Map<String, Object> o = no == null ? null : orders.get(no);
		return o != null && uid.equals(o.get("customerid")) ? o : null;
	}

	boolean paid(String uid, String bookId) {
		for (Map<String, Object> o : orders.values()) {
			if (Boolean.TRUE.equals(o.get("paid")) && uid.equals(o.get("customerid")) && bookId.equals(str(o.get("bookid")))) return true;
		}
		return false;
	}

	private static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", v);
	}
}
