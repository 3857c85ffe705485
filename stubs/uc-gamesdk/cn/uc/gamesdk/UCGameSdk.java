// Stand-in for the UC game SDK (sign-in and billing), with the called members only. Each call is
// answered by the SDK's event, posted to the main thread. A payment is unpaid unless a test says.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk SDK = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private boolean nextPayPaid;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void registeSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        check(activity, "initSdk", params);
        GameParamInfo gameParams = (GameParamInfo) params.get("gameParams");
        if (gameParams == null || gameParams.getGameId() == null || gameParams.getCpId() == null) {
            fire(2, "gameId or cpId missing");
        } else {
            fire(1);
        }
    }

    public void login(Activity activity, String params) throws AliLackActivityException {
        check(activity, "login", params);
        // Unlike the real SDK, no sign-in screen is shown here: event 4 is posted at once with a
        // new random UUID on each call.
        fire(4, UUID.randomUUID().toString());
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException {
        check(activity, "pay", params);
        // No pay screen opens here: event 7 is posted only after setNextPayPaid(true), which this
        // call then clears, and event 8 follows on every call.
        OrderInfo orderInfo = new OrderInfo((String) params.get("cpOrderId"), Float.parseFloat((String) params.get("amount")));
        if (nextPayPaid) {
            nextPayPaid = false;
            fire(7, orderInfo);
        }
        fire(8, orderInfo);
    }

    /** For tests only. */
    public void setNextPayPaid(boolean paid) {
        nextPayPaid = paid;
    }

    public void logout(Activity activity, String params) throws AliLackActivityException {
        check(activity, "logout", params);
        fire(13);
    }

    public void exit(Activity activity, String params) throws AliLackActivityException {
        check(activity, "exit", params);
        fire(15);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException {
        // Only logs the call and sends nothing on, unlike the real SDK, which reports the role
        // data.
        check(activity, "submitRoleData", params);
    }

    private void check(Activity activity, String call, Object params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException(call);
        }
        Log.i(TAG, call + " " + params);
    }

    /** To the @Subscribe(event) methods of the receivers registered when it arrives. */
    public void fire(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : receivers) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        try {
                            method.setAccessible(true);
                            method.invoke(receiver, args);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException("event " + event, e);
                        }
                    }
                }
            }
        });
    }
}
