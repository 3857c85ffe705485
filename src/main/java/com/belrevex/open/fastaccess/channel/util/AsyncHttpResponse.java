package com.belrevex.open.fastaccess.channel.util;

public interface AsyncHttpResponse
{
  /** @param status 1 with the body on HTTP 200, else 0 with the error */
  void getMsg(int status, String msg);
}
