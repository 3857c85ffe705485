/*
 * Result wrapper filled by fastjson; a freshly made instance, with success false and value null,
 * is what callers pass for a failure.
 */
package com.belrevex.open.fastaccess.channel;

public class ReturnValue<T>
{
  private boolean success;
  private T value;

  public boolean isSuccess()
  {
    return success;
  }

  public void setSuccess(boolean success)
  {
    this.success = success;
  }

  public T getValue()
  {
    return value;
  }

  public void setValue(T value)
  {
    this.value = value;
  }
}
