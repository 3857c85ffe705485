/*
 * Package settings that fastjson fills through the setters below from one class-path JSON
 * resource; the open API base URL and the channel id go into the requests of validateSid and
 * GameInfoUtil, and extendInfo carries channel-specific keys.
 */
package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;

/**
 * The package's channel settings, read from build_package_info.json on the class path.
 */
public class BuildPackageInfo
{
  private String chargeOpenApiUrl;
  private String notifyUrl;
  private ChannelInfo channelInfo;

  /**
   * Parses the resource on every call and returns a new object, so a copy a test changes does not
   * affect the one the proxy loaded; a read error becomes an IllegalStateException.
   */
  public static BuildPackageInfo load()
  {
    try (InputStream in = BuildPackageInfo.class.getResourceAsStream("/build_package_info.json")) {
      return JSON.parseObject(in, BuildPackageInfo.class);
    } catch (IOException e) {
      throw new IllegalStateException("build_package_info.json unreadable", e);
    }
  }

  /**
   * Base of the .hl calls; the test Game also takes the local API server's port from it, so there
   * it must name a port.
   */
  public String getChargeOpenApiUrl()
  {
    return chargeOpenApiUrl;
  }

  public void setChargeOpenApiUrl(String chargeOpenApiUrl)
  {
    this.chargeOpenApiUrl = chargeOpenApiUrl;
  }

  public String getNotifyUrl()
  {
    return notifyUrl;
  }

  public void setNotifyUrl(String notifyUrl)
  {
    this.notifyUrl = notifyUrl;
  }

  public ChannelInfo getChannelInfo()
  {
    return channelInfo;
  }

  public void setChannelInfo(ChannelInfo channelInfo)
  {
    this.channelInfo = channelInfo;
  }

  public static class ChannelInfo
  {
    /**
     * Sent as channelId; a missing id is concatenated as the text null.
     */
    private Integer id;
    /** The channel's own settings, a JSON string. */
    private String extendInfo;

    public Integer getId()
    {
      return id;
    }

    public void setId(Integer id)
    {
      this.id = id;
    }

    /**
     * The tests read apiKey and openSendUserExtData from this JSON.
     */
    public String getExtendInfo()
    {
      return extendInfo;
    }

    public void setExtendInfo(String extendInfo)
    {
      this.extendInfo = extendInfo;
    }
  }
}
