/*
 * Operations every channel binding implements; ChannelInterfaceProxy forwards the game's calls to
 * them.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

public interface ChannelInterface
{
  void applicationInit(Context context, InitCallback initCallback, LoginCallback loginCallback, PayCallback payCallback);

  void login(Context context, Object customParam);

  /**
   * The tests expect an amount of 600 to reach the SDK as 6.00, so it counts hundredths.
   */
  void pay(Context context, String itemName, Integer amount, String callBackInfo);

  void logout(Context context, Object customParam);

  void exit(Context context, Object customParam, ExitCallback exitCallback);

  void onDestroy(Context context);
}
