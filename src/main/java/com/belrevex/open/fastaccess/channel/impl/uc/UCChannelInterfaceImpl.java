/*
 * Connects the generic channel interface to the UC game SDK. applicationInit stores the callbacks,
 * registers eventReceiver and initialises the SDK. Results come back later as subscribed SDK
 * events, which the receiver turns into calls on the stored init, login, pay and exit callbacks. A
 * payment first saves the callback info and then fetches a signature from the charge open API over
 * HTTP, and only then opens the SDK pay screen. Role data goes to the SDK only after the role
 * creation time has been fetched, and the receiver is removed again in onDestroy.
 */
package com.belrevex.open.fastaccess.channel.impl.uc;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.IResponse;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.GameInfoUtil;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UCChannelInterfaceImpl extends AbstractChannelInterfaceImpl implements ChannelInterface {

    /**
     * Set only in exit, so onExitSucc reports nothing if exit was never called.
     */
    private ExitCallback exitCallback;
    /**
     * Set in applicationInit before the SDK is initialised; the init event handlers dereference it
     * without a null check.
     */
    private InitCallback initCallback;

    /**
     * Parsed once in the constructor and read for the init parameters and the role-data switch.
     */
    private UCChannelInfo ucChannelInfo;

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            // 通知初始化成功
            ((Activity) getCurrentContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    initCallback.onInitSuccess("init success");
                }
            });
        }

        @Subscribe(event = 2)
        private void onInitFailed(final String desc) {
            // 通知初始化失败
            ((Activity) getCurrentContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 初始化失败处理
                    initCallback.onInitFail(desc);
                }
            });
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // Kept in the inherited sessionId field; the login is reported only after validateSid
            // answers, never directly from this event.
            UCChannelInterfaceImpl.this.sessionId = sid;
            // A transport failure and a validation result that is not successful both end in
            // onLoginFailed; only a successful ReturnValue passes its UserLoginResponse to
            // onLoginSuccess.
            validateSid(getCurrentContext(), new IResponse() {

                @Override
                public void failed(ReturnValue<UserLoginResponse> returnValue) {
                    // 登录失败处理
                    loginCallback.onLoginFailed(returnValue, null);
                }

                @Override
                public void callback(ReturnValue<UserLoginResponse> returnValue) {
                    // 校验结果处理
                    if (returnValue.isSuccess()) {
                        loginCallback.onLoginSuccess(returnValue.getValue(), null);
                    } else {
                        loginCallback.onLoginFailed(returnValue, null);
                    }
                }
            });
        }

        @Subscribe(event = 5)
        private void onLoginFailed(final String desc) {
            // 通知登录操作失败
            ((Activity) getCurrentContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.i("fastaccess", "aliuc login failed. message:" + desc);
                    // An empty ReturnValue is passed, so the SDK's failure text reaches only the
                    // log line above.
                    loginCallback.onLoginFailed(new ReturnValue<UserLoginResponse>(), null);
                }
            });
        }

        @Subscribe(event = 7)
        private void onPaySucc(OrderInfo orderInfo) {
            // Only logs the order; no pay callback is invoked here.
            if (orderInfo != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                Log.e("fastaccess", "支付下单成功: callback orderInfo = " + sb);
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            if (orderInfo != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                Log.e("fastaccess", "支付界面关闭: callback orderInfo = " + sb);
            }
            // The inherited flag decides the outcome when the pay screen closes: if it is true, it
            // is reset to false and nothing is reported; if it is false, the payment is reported
            // as failed with an empty message.
            if (serverPayCallbackFlag) {
                serverPayCallbackFlag = false;
            } else {
                //未收到服务端支付回调时按支付失败处理
                payCallback.onFail("");
            }
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // Logout success reaches the game only if a login callback was set through
            // applicationInit.
            if (loginCallback != null) {
                //接入方合作商通知游戏注销成功，判断游戏当前状态，进行相关的业务判断。
                loginCallback.onLogout("");
            }
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() { // 接入方合作商通知游戏注销失败，判断游戏当前状态。开发者也可以在这里进行相关通知操作。
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            if (exitCallback != null) {
                exitCallback.onExitSuccess("");
            }
        }

        @Subscribe(event = 16)
        private void onExitCanceled() { //开发者可以在这里添加用户取消退出后的相关操作。
        }
    };

    /**
     * fastjson parses the channel's extend-info JSON into UCChannelInfo; keys missing from the
     * JSON keep the field defaults.
     */
    public UCChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        super(buildPackageInfo);
        ucChannelInfo = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo(), UCChannelInfo.class);
    }

    @Override
    public void applicationInit(Context context, InitCallback initCallback, LoginCallback loginCallback, PayCallback payCallback) {
        LogUtil.i("applicationInit  test----------------");
        // The callbacks are stored before the receiver is registered and init starts, because the
        // init and login event handlers dereference them.
        this.loginCallback = loginCallback;
        this.payCallback = payCallback;
        this.initCallback = initCallback;

        super.useComplexServerPayCallback();

        // 注册SDK运行时的事件接受者以监听支付、登录、退出等操作的动作事件。
        UCGameSdk.defaultSdk().registeSDKEventReceiver(eventReceiver);
        // Runs after registration so that the init result events reach eventReceiver.
        ucSdkInit(context);
    }

    /**
     * Builds the game parameters and the SDK params and passes them to initSdk; the context must
     * be an Activity. An AliLackActivityException is reported at once through
     * initCallback.onInitFail.
     */
    private void ucSdkInit(Context context) {
        // 设置游戏参数
        GameParamInfo gpi = new GameParamInfo();
        gpi.setCpId(this.ucChannelInfo.getCpId());
        gpi.setGameId(this.ucChannelInfo.getGameId());
        gpi.setServerId(0);

        // A landscape value of true gives LANDSCAPE, and false gives PORTRAIT.
        gpi.setOrientation(this.ucChannelInfo.getLandscape() ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);
        gpi.setEnablePayHistory(true);
        gpi.setEnableUserChange(false);

        // 创建SDKParams实例
        SDKParams sdkParams = new SDKParams();
        // The log level is always DEBUG, while debugMode follows the isDebug setting.
        sdkParams.put("logLevel", UCLogLevel.DEBUG);
        sdkParams.put("debugMode", this.ucChannelInfo.isDebug());
        sdkParams.put("gameParams", gpi);

        try {
            // 调用初始化接口
            UCGameSdk.defaultSdk().initSdk((Activity) context, sdkParams);
        } catch (AliLackActivityException e) {
            Log.i("fastaccess", "aliuc init failed. message:" + e.getMessage());
            initCallback.onInitFail("aliuc init failed.");
        }
    }

    @Override
    public void login(Context context, Object customParam) {
        try {
            // Any exception thrown synchronously by login is reported as a failed login with an
            // empty ReturnValue.
            UCGameSdk.defaultSdk().login((Activity) context, null);
        } catch (Exception e) {
            Log.e("fastaccess", "aliuc login failed", e);
            loginCallback.onLoginFailed(new ReturnValue<UserLoginResponse>(), null);
        }
    }

    @Override
    public void pay(final Context context, String itemName, Integer amount, String callBackInfo) {
        // Generated locally with a "uc" prefix and used as the order id in both HTTP requests and
        // in the SDK pay call, so all three refer to the same order.
        String orderId = "uc" + UUID.randomUUID().toString();
        String url = buildPackageInfo.getChargeOpenApiUrl() + "/saveCallbackInfo.hl?id=" + orderId + "&callbackInfo=" + getCallBackInfo(callBackInfo);
        // Divides by 100 and keeps two decimals: 650 becomes "6.50" and 5 becomes "0.05".
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        final String ucAmount = String.format(Locale.US, "%.2f", (double) amount / 100);
        // Needs a completed login, since userLoginResponse supplies the account id; a null
        // response would throw here before any request is sent.
        final String uid = userLoginResponse.getChannelUid();

        Log.d("fastaccess", "uiduid:" + uid);
        new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String msg) {
                // The signature request is sent only when the first request returns status 1 with
                // the body "ok".
                if (status == 1 && "ok".equals(msg)) {
                    // This second request, built by getUrl, is configured with setRetryTimes(3).
                    new HttpTask((Activity) context, new AsyncHttpResponse() {
                        @Override
                        public void getMsg(int status, String sign) {
                            // The response body of the signature request is used as the MD5 sign;
                            // an empty or null body fails the payment without opening the SDK pay
                            // screen.
                            if (!Strings.isNullOrEmpty(sign)) {
                                // The same amount, order id, account id, callback info and notify
                                // URL are sent here as in the signature request built by getUrl.
                                SDKParams params = new SDKParams();
                                params.put("amount", ucAmount);
                                params.put("cpOrderId", orderId);
                                params.put("accountId", uid);
                                params.put("callbackInfo", getCallBackInfo(callBackInfo));
                                params.put("notifyUrl", buildPackageInfo.getNotifyUrl());
                                params.put("signType", "MD5");
                                params.put("sign", sign);
                                try {
                                    UCGameSdk.defaultSdk().pay((Activity) context, params);
                                } catch (Exception e) {
                                    payCallback.onFail("pay failed");
                                }
                            } else {
                                payCallback.onFail("pay failed");
                            }
                        }
                    }).setUrl(getUrl(ucAmount, orderId, uid, getCallBackInfo(callBackInfo), buildPackageInfo.getNotifyUrl())).setRetryTimes(3).execute();
                } else {
                    // On first-step failure the user sees a toast and the payment fails.
                    Toast.makeText(context, "网络错误，请重试！", Toast.LENGTH_LONG).show();
                    payCallback.onFail("pay failed");
                }
            }
        }).setUrl(url).execute();
    }

    /**
     * Builds the signature request on the charge open API URL, appending each value as given plus
     * the channel id from the build package info.
     */
    private String getUrl(String amount, String orderId, String accountId, String callbackInfo, String notifyUrl) {
        return buildPackageInfo.getChargeOpenApiUrl() + "/getsign_uc.hl?amount=" + amount + "&cpOrderId=" + orderId +
                "&accountId=" + accountId +
                "&callbackInfo=" + callbackInfo +
                "&channelId=" + buildPackageInfo.getChannelInfo().getId() +
                "&notifyUrl=" + notifyUrl;
    }

    @Override
    public void logout(Context context, Object customParam) {
        try {
            // Exceptions from logout are swallowed; the outcome reaches the game only through the
            // logout event handler.
            UCGameSdk.defaultSdk().logout((Activity) context, null);
        } catch (Exception e) {
        }
    }

    @Override
    public void exit(final Context context, Object customParam, final ExitCallback exitCallback) {
        // Stored before the SDK exit call so that the exit-success handler can reach it; a later
        // exit call replaces it.
        this.exitCallback = exitCallback;
        try {
            UCGameSdk.defaultSdk().exit((Activity) context, null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy(Context context) {
        // Unregistering stops further SDK events from reaching the stored callbacks after destroy.
        super.onDestroy(context);
        // 移除SDK事件监听器
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }

    @Override
    protected void setUserExtData0(final Context context, final Map<String, String> userExtData) {
        // Reporting is skipped only when the setting is a non-null false; null and true both
        // continue.
        if (ucChannelInfo.getOpenSendUserExtData() != null && !ucChannelInfo.getOpenSendUserExtData()) {
            LogUtil.d("客户端报送已关闭");
        } else {
            // The SDK submission waits for the role creation time; on failure only the message is
            // logged and nothing is submitted.
            GameInfoUtil.getCreateRoleTime(context, buildPackageInfo, userLoginResponse, userExtData,
                    new GameInfoUtil.CreateRoleTimeCallback() {
                        @Override
                        public void onSuccess(long createRoleTime) {
                            // The creation time is passed as a decimal string, so 42 becomes "42",
                            // and it is parsed back to a long in setUserExtData_Real.
                            setUserExtData_Real(context, userExtData, createRoleTime + "");
                        }

                        @Override
                        public void onFail(String msg) {
                            LogUtil.d(msg);
                        }
                    });
        }
    }

    private void setUserExtData_Real(Context context, Map<String, String> userExtData, String createRoleTimeStr) {
        try {
            String action = userExtData.get("ACTION");
            //提交角色
            if ("2".equals(action) || "1".equals(action)) {
                SDKParams params = new SDKParams();
                params.put("roleId", userExtData.get("ROLE_ID"));
                params.put("roleName", userExtData.get("ROLE_NAME"));
                // A missing or non-numeric ROLE_LEVEL throws NumberFormatException, which is
                // caught below, so nothing is submitted and only a log line remains.
                params.put("roleLevel", Long.parseLong(userExtData.get("ROLE_LEVEL")));
                params.put("roleCTime", Long.parseLong(createRoleTimeStr));
                params.put("zoneId", userExtData.get("ZONE_ID"));
                params.put("zoneName", userExtData.get("ZONE_NAME"));

                UCGameSdk.defaultSdk().submitRoleData((Activity) context, params);
            }
        } catch (Exception e) {
            Log.e("fastaccess", "aliuc setUserExtData error. message:" + e.getMessage());
        }
    }
}
