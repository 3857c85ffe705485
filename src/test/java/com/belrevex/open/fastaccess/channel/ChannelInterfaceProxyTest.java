/*
 * Robolectric tests that drive ChannelInterfaceProxy end to end: each builds a Game, whose
 * constructor starts the local open API server, and the UC SDK class on the test class path
 * answers calls by posting events to the main looper. Assertions read Game's event queue through
 * next, which idles the looper until a callback has fired, or the SDK's log lines through
 * sdkCalls. Tests that run applicationInit set started so tearDown destroys the channel; the
 * server is always stopped.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.impl.uc.UCChannelInterfaceImpl;
import com.google.android.apps.analytics.AdInstallRefMointor;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.Map;

import cn.uc.gamesdk.UCGameSdk;
import org.hcg.util.GameContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelInterfaceProxyTest {
  private Game game;
  private Activity activity;
  private boolean started;

  @Before
  public void setUp() throws Exception {
    game = new Game();
    activity = game.activity;
  }

  @After
  public void tearDown() {
    if (started) {
      ChannelInterfaceProxy.onDestroy(activity);
    }
    game.server.stop();
  }

  /**
   * The first event after init must be the init success, delivered on the GL thread.
   */
  private void init() throws Exception {
    started = true;
    game.init();
    assertEquals("initSuccess gl=true", game.next());
  }

  private void login() throws Exception {
    init();
    ChannelInterfaceProxy.login(activity, null);
    // The uid must be 16 lowercase hex characters.
    assertTrue(game.next().matches("login [0-9a-f]{16}"));
  }

  /**
   * Immutable extended data carrying the ACTION, ROLE_ID and ZONE_ID keys the channel code reads.
   */
  private static Map<String, String> role(String action, String roleId) {
    return Map.of("ACTION", action, "ROLE_ID", roleId, "ROLE_NAME", "hero", "ROLE_LEVEL", "7", "ZONE_ID", "1", "ZONE_NAME", "zone one");
  }

  @Test
  public void initReachesTheGameOnTheGlThread() throws Exception {
    init();
  }

  @Test
  public void initFailureReachesOnInitFail() throws Exception {
    started = true;
    // A null Activity makes the SDK call fail, and that must end in onInitFail with this exact
    // message.
    ChannelInterfaceProxy.applicationInit(null, game.glView, game, game, game);
    assertEquals("initFail aliuc init failed.", game.next());
  }

  @Test
  public void loginGivesTheChannelUid() throws Exception {
    login();
  }

  @Test
  public void loginFailsBeforeInitAndForAnEmptySid() throws Exception {
    started = true;
    game.init();
    // This login runs before the posted init event is handled, so its failure is queued before
    // initSuccess.
    ChannelInterfaceProxy.login(activity, null);
    assertEquals("loginFailed", game.next());
    assertEquals("initSuccess gl=true", game.next());
    // Imitates the SDK's login answer, which UCGameSdk.login fires as event 4, but with an empty
    // sid; that must fail too.
    UCGameSdk.defaultSdk().fire(4, "");
    assertEquals("loginFailed", game.next());
  }

  @Test
  public void payOpensTheSdkWithSignedParamsAndClosingItFails() throws Exception {
    login();
    // Under German rules a locale-aware format would write 6,00, so matching amount=6.00 checks
    // that 600 becomes 6.00 whatever the locale.
    Locale.setDefault(Locale.GERMANY);
    ChannelInterfaceProxy.pay(activity, "gems", 600, "order-1");
    // The SDK here does not mark the payment paid, so closing it reports onFail with an empty
    // message.
    assertEquals("payFail ", game.next());
    String pay = game.sdkCalls("pay");
    // callbackInfo must be the URL-safe Base64 of order-1 without padding, ending before a comma
    // or brace, and sign a 32-character hex string.
    assertTrue(pay, pay.matches(".*amount=6\\.00.*") && pay.matches(".*callbackInfo=b3JkZXItMQ[,}].*") && pay.matches(".*sign=[0-9a-f]{32}.*"));
  }

  @Test
  public void payFollowsTheServerCallbackAndFailsOnErrors() throws Exception {
    login();
    ChannelInterfaceProxy.pay(activity, "gems", 600, "order-1");
    // The game server's confirmation turns the open payment into paySuccess.
    ChannelInterfaceProxy.onServerPayCallback("paid");
    assertEquals("paySuccess paid", game.next());
    game.sdkCalls("pay");
    // After the SDK's own pay answer has run, no second event may follow the success.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(game.events.isEmpty());

    // With the API server gone the pay request fails; the game must get onFail and the network
    // error toast.
    game.server.stop();
    ChannelInterfaceProxy.pay(activity, "gems", 600, "order-2");
    assertEquals("payFail pay failed", game.next());
    assertEquals("网络错误，请重试！", ShadowToast.getTextOfLatestToast());

    HttpServer noSign = HttpServer.create(new InetSocketAddress("127.0.0.1", game.port), 0);
    noSign.createContext("/", exchange -> {
      boolean save = exchange.getRequestURI().getPath().endsWith("/saveCallbackInfo.hl");
      // A length of -1 sends no body, so every call but saveCallbackInfo answers 200 with nothing;
      // a payment without a sign must fail as well.
      exchange.sendResponseHeaders(200, save ? 2 : -1);
      exchange.getResponseBody().write(save ? "ok".getBytes() : new byte[0]);
      exchange.close();
    });
    noSign.start();
    try {
      ChannelInterfaceProxy.pay(activity, "gems", 600, "order-3");
      assertEquals("payFail pay failed", game.next());
    } finally {
      noSign.stop(0);
    }
  }

  @Test
  public void roleDataIsSubmittedWithTheCreateRoleTime() throws Exception {
    login();
    ChannelInterfaceProxy.setUserExtData(activity, role("2", "r2"));
    // ACTION 2 submits the role with a ten-digit creation time, the seconds from
    // getCreateRoleTime.
    assertTrue(game.sdkCalls("submitRoleData").matches(".*roleCTime=\\d{10}.*"));
  }

  @Test
  public void roleDataIsNotSubmittedWhenOffOrForOtherActions() throws Exception {
    BuildPackageInfo info = BuildPackageInfo.load();
    // A channel built from a copy with sending switched off must submit nothing for ACTION 2.
    info.getChannelInfo().setExtendInfo("{\"openSendUserExtData\":false}");
    new UCChannelInterfaceImpl(info).setUserExtData(activity, role("2", "off"));
    login();
    ChannelInterfaceProxy.setUserExtData(activity, role("3", "r3"));
    ChannelInterfaceProxy.setUserExtData(activity, role("1", "r1"));
    String submitted = game.sdkCalls("submitRoleData");
    // A single log line: of the three calls only ACTION 1 for r1 is submitted.
    assertFalse(submitted, submitted.contains("\n"));
    assertTrue(submitted, submitted.contains("roleId=r1"));
  }

  @Test
  public void logoutReachesOnLogout() throws Exception {
    init();
    ChannelInterfaceProxy.logout(activity, null);
    assertEquals("logout", game.next());
  }

  @Test
  public void exitReachesOnExitSuccess() throws Exception {
    init();
    ChannelInterfaceProxy.exit(activity, null, game);
    assertEquals("exit", game.next());
  }

  @Test
  public void destroyStopsTheSdkEvents() throws Exception {
    init();
    ChannelInterfaceProxy.onDestroy(activity);
    ChannelInterfaceProxy.logout(activity, null);
    // Runs any posted SDK event; after onDestroy the logout must not reach the game.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(game.events.isEmpty());
  }

  @Test
  public void installReferrerIsRead() {
    activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=play"));
    shadowOf(Looper.getMainLooper()).idle();
    // The referrer sent by broadcast must come back from checkAdInstalledRef once GameContext
    // holds the activity.
    GameContext.setActivityInstance(activity);
    assertEquals("utm_source=play", AdInstallRefMointor.checkAdInstalledRef(activity));
  }
}
