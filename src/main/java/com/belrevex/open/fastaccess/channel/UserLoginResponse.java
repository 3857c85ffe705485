/*
 * The user a validated sid belongs to, named by the open API in channelUid.
 */
package com.belrevex.open.fastaccess.channel;

public class UserLoginResponse
{
  private String channelUid;

  public String getChannelUid()
  {
    return channelUid;
  }

  public void setChannelUid(String channelUid)
  {
    this.channelUid = channelUid;
  }
}
