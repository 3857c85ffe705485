/*
 * Shared base for a channel binding: it keeps the package settings, the game's callbacks, the
 * session id and the last validated user, and gives subclasses two open API services, validateSid
 * and getCallBackInfo. ChannelInterfaceProxy creates one instance, sets currentContext and later
 * reads initialized and loginCallback, so those stay package-visible. A successful sid check
 * stores userLoginResponse, the value GameInfoUtil.getCreateRoleTime takes as input.
 * setUserExtData passes its data unchanged to the subclass's setUserExtData0.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public abstract class AbstractChannelInterfaceImpl implements ChannelInterface
{
  protected BuildPackageInfo buildPackageInfo;
  protected LoginCallback loginCallback;
  protected PayCallback payCallback;
  protected UserLoginResponse userLoginResponse;
  protected String sessionId;
  /**
   * Becomes true when onServerPayCallback runs after useComplexServerPayCallback; this class never
   * resets it.
   */
  protected boolean serverPayCallbackFlag;

  // The game's Activity, set by ChannelInterfaceProxy at init; initialized is set by initSuccess.
  Context currentContext;
  /**
   * While this is false the proxy answers every login with onLoginFailed.
   */
  boolean initialized;
  private boolean complexServerPayCallback;

  public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo)
  {
    this.buildPackageInfo = buildPackageInfo;
  }

  public Context getCurrentContext()
  {
    return currentContext;
  }

  public void initSuccess()
  {
    initialized = true;
  }

  protected void validateSid(Context context, final IResponse response)
  {
    // The sid goes into the query as it is, so sessionId must be set before this call; a null id
    // is sent as the text null.
    String url = buildPackageInfo.getChargeOpenApiUrl() + "/validateSid.hl?channelId=" + buildPackageInfo.getChannelInfo().getId() + "&sid=" + sessionId;
    // The cast means context must be an Activity, else a ClassCastException is thrown before any
    // request is made.
    new HttpTask((Activity) context, new AsyncHttpResponse() {
      @Override
      public void getMsg(int status, String msg) {
        // A request without an HTTP 200 answer (status 0, see HttpTask) reports an empty
        // ReturnValue: success false, value null.
        if (status != 1) {
          response.failed(new ReturnValue<UserLoginResponse>());
          return;
        }
        // fastjson fills ReturnValue through its setters, so a body such as
        // {"success":true,"value":{"channelUid":"abc"}} gives isSuccess true and channelUid abc.
        ReturnValue<UserLoginResponse> returnValue = JSON.parseObject(msg, new TypeReference<ReturnValue<UserLoginResponse>>() {});
        if (returnValue.isSuccess()) {
          userLoginResponse = returnValue.getValue();
        }
        // A valid and a rejected sid both reach callback, so the receiver must check isSuccess
        // itself; failed comes only when the request itself fails.
        response.callback(returnValue);
      }
    }).setUrl(url).execute();
  }

  /** URL-safe, so that the same text stands in a query and in the SDK's pay params. */
  protected String getCallBackInfo(String callBackInfo)
  {
    // Example: order-1 becomes b3JkZXItMQ, the string the tests look for; a null argument throws
    // NullPointerException.
    return Base64.getUrlEncoder().withoutPadding().encodeToString(callBackInfo.getBytes(StandardCharsets.UTF_8));
  }

  /** From now on a payment succeeds only through onServerPayCallback. */
  protected void useComplexServerPayCallback()
  {
    complexServerPayCallback = true;
  }

  public void onServerPayCallback(String msg)
  {
    // Without complex mode the flag keeps its value, but the game's onSuccess is called either
    // way.
    if (complexServerPayCallback) {
      serverPayCallbackFlag = true;
    }
    payCallback.onSuccess(msg);
  }

  public void setUserExtData(Context context, Map<String, String> userExtData)
  {
    setUserExtData0(context, userExtData);
  }

  protected abstract void setUserExtData0(Context context, Map<String, String> userExtData);

  @Override
  public void onDestroy(Context context)
  {
    LogUtil.d("onDestroy");
  }
}
