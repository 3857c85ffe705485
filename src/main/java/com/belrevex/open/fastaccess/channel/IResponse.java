/*
 * validateSid's answer: failed only when the request fails, otherwise callback.
 */
package com.belrevex.open.fastaccess.channel;

public interface IResponse
{
  void callback(ReturnValue<UserLoginResponse> returnValue);

  void failed(ReturnValue<UserLoginResponse> returnValue);
}
