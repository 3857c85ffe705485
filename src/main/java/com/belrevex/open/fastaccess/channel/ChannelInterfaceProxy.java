/*
 * Static entry point for the game: applicationInit builds the single channel, always the UC
 * binding, from the packaged settings and keeps the GL view, and each later call forwards to that
 * channel, so calling any other method first throws NullPointerException. Only login checks that
 * init has succeeded. The game's init callback is wrapped in InitCallbackProxy together with the
 * activity and the channel. A second applicationInit replaces both static fields.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.belrevex.open.fastaccess.channel.impl.uc.UCChannelInterfaceImpl;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.Map;

/**
 * What the game calls.
 */
public class ChannelInterfaceProxy
{
  private static AbstractChannelInterfaceImpl channel;
  private static GLSurfaceView glSurfaceView;

  public static void applicationInit(Activity activity, GLSurfaceView view, InitCallback initCallback, LoginCallback loginCallback, PayCallback payCallback)
  {
    glSurfaceView = view;
    channel = new UCChannelInterfaceImpl(BuildPackageInfo.load());
    // Set before applicationInit, so getCurrentContext already answers during the binding's own
    // init.
    channel.currentContext = activity;
    channel.applicationInit(activity, new InitCallbackProxy(activity, initCallback, channel), loginCallback, payCallback);
  }

  public static void login(Activity activity, Object customParam)
  {
    // A login made before the init success only reaches onLoginFailed with an empty ReturnValue;
    // the SDK is not called, so the game must log in again later.
    if (!channel.initialized) {
      LogUtil.i("login before init success");
      channel.loginCallback.onLoginFailed(new ReturnValue<UserLoginResponse>(), customParam);
      return;
    }
    channel.login(activity, customParam);
  }

  public static void pay(Activity activity, String itemName, Integer amount, String callBackInfo)
  {
    channel.pay(activity, itemName, amount, callBackInfo);
  }

  public static void logout(Activity activity, Object customParam)
  {
    channel.logout(activity, customParam);
  }

  public static void exit(Activity activity, Object customParam, ExitCallback exitCallback)
  {
    channel.exit(activity, customParam, exitCallback);
  }

  public static void setUserExtData(Activity activity, Map<String, String> userExtData)
  {
    channel.setUserExtData(activity, userExtData);
  }

  /** The game's server confirmed an order. */
  public static void onServerPayCallback(String msg)
  {
    channel.onServerPayCallback(msg);
  }

  public static void onDestroy(Activity activity)
  {
    channel.onDestroy(activity);
  }

  public static void runGlThread(Runnable runnable)
  {
    // Runs the task on the view's GL thread; applicationInit must have stored a view first.
    glSurfaceView.queueEvent(runnable);
  }
}
