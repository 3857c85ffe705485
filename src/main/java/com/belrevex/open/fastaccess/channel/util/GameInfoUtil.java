/*
 * Asks the open API when a role was created, keyed by channel id, the user's channelUid and the
 * zone and role from the game's extended data, and hands back a count of seconds or a failure
 * message.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;

import java.util.Map;

public class GameInfoUtil
{
  public interface CreateRoleTimeCallback
  {
    /** @param createRoleTime in seconds */
    void onSuccess(long createRoleTime);

    void onFail(String msg);
  }

  public static void getCreateRoleTime(Context context, BuildPackageInfo buildPackageInfo, UserLoginResponse userLoginResponse,
                                       Map<String, String> userExtData, final CreateRoleTimeCallback callback)
  {
    // A ZONE_ID or ROLE_ID missing from the map goes in as the text null; userLoginResponse must
    // not be null, that is, login must have succeeded.
    String url = buildPackageInfo.getChargeOpenApiUrl() + "/getCreateRoleTime.hl?channelId=" + buildPackageInfo.getChannelInfo().getId()
        + "&channelUid=" + userLoginResponse.getChannelUid() + "&zoneId=" + userExtData.get("ZONE_ID") + "&roleId=" + userExtData.get("ROLE_ID");
    new HttpTask((Activity) context, new AsyncHttpResponse() {
      @Override
      public void getMsg(int status, String msg) {
        if (status != 1) {
          callback.onFail("getCreateRoleTime failed: " + msg);
          return;
        }
        try {
          // The body must be a bare integer; whitespace around it is trimmed, so " 42\n" gives 42,
          // while an empty or other body ends in onFail.
          callback.onSuccess(Long.parseLong(msg.trim()));
        } catch (NumberFormatException e) {
          callback.onFail("getCreateRoleTime bad answer: " + msg);
        }
      }
    }).setUrl(url).execute();
  }
}
