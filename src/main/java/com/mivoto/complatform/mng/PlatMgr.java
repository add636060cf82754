/*
 * Bridges native game code to a login and payment SDK proxy: static entry points post numbered
 * messages to one Handler, which runs login, payment or process exit. pay stores the order in
 * static fields and platPay reads them later when the message is handled, so a second pay call
 * made before then overwrites the first order. setContext must be called before login or payment,
 * because both hand ctx to SdkProxy.
 */
package com.mivoto.complatform.mng;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mellario.sdkproxy.OnLoginListener;
import com.mellario.sdkproxy.OnPayListener;
import com.mellario.sdkproxy.PayOrder;
import com.mellario.sdkproxy.SdkProxy;

public class PlatMgr {
	
	private static String productId_;
	private static String productName_;
	private static float productPrice_;
	private static float productOrginalPrice_;
	private static int count_;
	private static String desription_;

	/**
	 * Static, so every instance shares one Activity, set through setContext on any of them.
	 */
	private static Activity ctx;
	private static PlatMgr mPlatMgr = new PlatMgr();

	public void setContext(Activity context) {
		ctx = context;
	}

	public PlatMgr() {
		super();
	}

	public static PlatMgr getInstance() {
		return mPlatMgr;
	}

	public static native void onLogin(String sky_id, String sky_token,
			String nickname);

	public static native String loadCallBack();

	// 始终视为用户已登录
	public boolean isLogined() {
		return true;
	}

	// 0: 初始化, 1: 登录, 2: 退出, 3: 工具栏, 4: 支付
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
			} else if (msg.what == 1) {
				platLogin();
			} else if (msg.what == 2) {
				// Message 2 ends the whole process, not just the SDK session.
				System.exit(0);
			} else if (msg.what == 3) {
			} else if (msg.what == 4) {
				platPay();
			}
			super.handleMessage(msg);
		}
	};

	private static void platPay() {
		String productName = productName_;
		// 价格单位为分
		int price = Math.round(productPrice_ * 100);
		// productId and orderCode are the same string, so "gold" and "p1" give "gold_p1" for both.
		String productId = desription_ + "_" + productId_;
		String orderCode =desription_ + "_" + productId_;
		String callBackUrl = "http://203.0.113.48/jhpay/MopoPay";
		// 构建PayOrder对象
		PayOrder payOrder = new PayOrder(productName, price, orderCode,
				productId, callBackUrl);
		SdkProxy.pay(ctx, payOrder, new OnPayListener() {
			@Override
			public void onPaySuccess(PayOrder payOrder) {
				Log.e("PlatMgr", "onPaySuccess");
			}
			@Override
			public void onPayFailure(int code, String msg) {
				Log.e("PlatMgr", "code=" + code + "msg=" + msg);
			}
		});
	}

	private static void platLogin() {
		SdkProxy.login(ctx, new OnLoginListener() {
			@Override
			public void onLoginSuccess(String skyid, String userName,
					String nickName, String token) {
				// Only id, token and nickname reach native code, in that order. userName is
				// dropped.
				PlatMgr.onLogin(skyid, token, nickName);
				SdkProxy.activeReport(ctx);
			}

			@Override
			public void onLoginFailure(int code, String msg) {
				Log.e("PlatMgr", "code=" + code);
				Log.e("PlatMgr", "msg=" + msg);
			}

		});
	}

	public static void initPlatSDK() {
		Message message = new Message();
		message.what = 0;
		message.obj = "showmessage";
		handler.sendMessage(message);
	}

	public static void accountLogin() {
		Message message = new Message();
		message.what = 1;
		message.obj = "showmessage";
		handler.sendMessage(message);
	}

	public static void destory() {
		Message message = new Message();
		message.what = 2;
		message.obj = "showmessage";
		handler.sendMessage(message);
	}

	public static void toolBarShow() {
		Log.e("PlatMgr", "toolBarShow");
		Message message = new Message();
		message.what = 3;
		message.obj = "showmessage";
		handler.sendMessage(message);
	}

	public static int pay(String productId, String productName,
			float productPrice, float productOrginalPrice, int count,
			String desription) {
		productId_ = productId;
		productName_ = productName;
		productPrice_ = productPrice;
		productOrginalPrice_ = productOrginalPrice;
		count_ = count;
		desription_ = desription;
		Message message = new Message();
		message.what = 4;
		message.obj = "showmessage";
		handler.sendMessage(message);
		// Always returns 1 before the payment runs. The real result is only logged by the
		// listener.
		return 1;
	}

}
