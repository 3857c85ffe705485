/*
 * Game-side test double: it implements all four callback interfaces, turning each call into a
 * short line on a blocking queue, and owns a Robolectric activity, a GL view and a local
 * OpenApiServer on the port and API key taken from the packaged settings. Tests read results
 * through next and sdkCalls, both built on await, which keeps idling the main looper where the
 * SDK's events and the HTTP answers arrive.
 */
package com.belrevex.open.fastaccess.channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import openapi.OpenApiServer;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The game's side for the tests and the example: its callbacks queue what reaches them. */
public class Game implements InitCallback, LoginCallback, PayCallback, ExitCallback {
  public final BlockingQueue<String> events = new LinkedBlockingQueue<>();
  /**
   * setup runs the activity through its lifecycle up to resumed.
   */
  public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  public final GLSurfaceView glView = new GLSurfaceView(activity);
  public final int port;
  public final OpenApiServer server;

  public Game() throws IOException {
    BuildPackageInfo info = BuildPackageInfo.load();
    // URI.getPort gives -1 when the URL has no port, and the server cannot bind to that, so the
    // URL must name one.
    port = URI.create(info.getChargeOpenApiUrl()).getPort();
    // The server signs with the same apiKey the channel reads from extendInfo.
    server = new OpenApiServer(port, JSON.parseObject(info.getChannelInfo().getExtendInfo()).getString("apiKey"));
    // queueEvent needs a renderer set first, which starts the GL thread; this one draws nothing.
    glView.setRenderer(new GLSurfaceView.Renderer() {
      public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
      public void onSurfaceChanged(GL10 gl, int width, int height) {}
      public void onDrawFrame(GL10 gl) {}
    });
  }

  /**
   * Records whether the call ran on a thread named GLThread..., the name GLSurfaceView gives its
   * render thread.
   */
  public void onInitSuccess(String msg) { events.add("initSuccess gl=" + Thread.currentThread().getName().startsWith("GLThread")); }
  public void onInitFail(String msg) { events.add("initFail " + msg); }
  public void onLoginSuccess(UserLoginResponse response, Object customParam) { events.add("login " + response.getChannelUid()); }
  public void onLoginFailed(ReturnValue<UserLoginResponse> returnValue, Object customParam) { events.add("loginFailed"); }
  public void onLogout(String msg) { events.add("logout"); }
  public void onSuccess(String msg) { events.add("paySuccess " + msg); }
  public void onFail(String msg) { events.add("payFail " + msg); }
  public void onExitSuccess(String msg) { events.add("exit"); }

  public void init() {
    ChannelInterfaceProxy.applicationInit(activity, glView, this, this, this);
  }

  /** Runs the main thread's work until the probe gives a value. */
  public static <T> T await(Callable<T> probe) throws Exception {
    // At most 400 rounds of 25 ms, about ten seconds, before the wait fails.
    for (int i = 0; i < 400; i++) {
      // Idling runs posted work, such as SDK events and HttpTask's onPostExecute, so the probe can
      // see their effects.
      shadowOf(Looper.getMainLooper()).idle();
      T value = probe.call();
      if (value != null) {
        return value;
      }
      Thread.sleep(25);
    }
    throw new AssertionError("timed out");
  }

  public String next() throws Exception {
    // poll gives null on an empty queue, so this waits for the next event and removes it.
    return await(events::poll);
  }

  /** The SDK stand-in's log lines for its calls of that name, once there is one. */
  public String sdkCalls(String call) throws Exception {
    // Joins the matching message lines; an empty join counts as null, so the wait goes on until at
    // least one such call is logged.
    return await(() -> ShadowLog.getLogsForTag("UCGameSdk").stream().map(log -> log.msg)
        .filter(msg -> msg.startsWith(call + " ")).collect(Collectors.joining("\n")).transform(s -> s.isEmpty() ? null : s));
  }
}
