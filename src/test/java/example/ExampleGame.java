/*
 * One Robolectric run of the whole flow in order, init, login, role data, pay, logout, exit and
 * destroy, printing each result taken from Game, then the install referrer broadcast afterwards.
 */
package example;

import android.content.Intent;

import com.belrevex.open.fastaccess.channel.ChannelInterfaceProxy;
import com.belrevex.open.fastaccess.channel.Game;
import com.google.android.apps.analytics.AdInstallRefMointor;

import java.util.Map;

import org.hcg.util.GameContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example game: drives every job through ChannelInterfaceProxy and prints what comes back.
 * Run it with: mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
  @Test
  public void play() throws Exception {
    Game game = new Game();
    // Set before anything reads the install referrer.
    GameContext.setActivityInstance(game.activity);
    game.init();
    System.out.println("init: " + game.next());
    ChannelInterfaceProxy.login(game.activity, null);
    System.out.println("login: " + game.next());
    // ACTION 2 is the case the tests show being submitted with a creation time.
    ChannelInterfaceProxy.setUserExtData(game.activity, Map.of("ACTION", "2", "ROLE_ID", "1001", "ROLE_NAME", "hero",
        "ROLE_LEVEL", "12", "ZONE_ID", "3", "ZONE_NAME", "zone three"));
    System.out.println("role data: " + game.sdkCalls("submitRoleData"));
    ChannelInterfaceProxy.pay(game.activity, "60 gems", 600, "game-order-1");
    // No server confirmation is sent here, so the SDK's unpaid answer prints a pay failure.
    System.out.println("pay: " + game.next());
    ChannelInterfaceProxy.logout(game.activity, null);
    System.out.println("logout: " + game.next());
    ChannelInterfaceProxy.exit(game.activity, null, game);
    System.out.println("exit: " + game.next());
    ChannelInterfaceProxy.onDestroy(game.activity);
    System.out.println("destroyed");
    game.activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=example"));
    // An empty referrer counts as not yet stored, so the wait continues until the broadcast has
    // been handled.
    System.out.println("install referrer: " + Game.await(() -> AdInstallRefMointor.checkAdInstalledRef(game.activity).transform(s -> s.isEmpty() ? null : s)));
    game.server.stop();
  }
}
