/*
 * Wraps a caller's InitCallback so that each init result goes to ChannelInterfaceProxy.runGlThread
 * as a task, which logs the event and then forwards it to the wrapped callback.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

public class InitCallbackProxy implements InitCallback
{
  private InitCallback actualImpl;
  private AbstractChannelInterfaceImpl abstractChannelInterfaceImpl;

  public InitCallbackProxy(Context context, final InitCallback actualImpl, AbstractChannelInterfaceImpl abstractChannelInterfaceImpl)
  {
    this.actualImpl = actualImpl;
    this.abstractChannelInterfaceImpl = abstractChannelInterfaceImpl;
  }

  @Override
  public void onInitFail(final String msg)
  {
    ChannelInterfaceProxy.runGlThread(new Runnable() {
      public void run() {
        LogUtil.d("onInitFail");
        // Failure skips the channel implementation and reaches only the wrapped callback.
        actualImpl.onInitFail(msg);
      }
    });
  }

  @Override
  public void onInitSuccess(final String msg)
  {
    ChannelInterfaceProxy.runGlThread(new Runnable() {
      public void run() {
        LogUtil.d("onInitSuccess");
        // initSuccess on the channel implementation runs before the caller's callback, inside the
        // same task.
        abstractChannelInterfaceImpl.initSuccess();
        actualImpl.onInitSuccess(msg);
      }
    });
  }
}
