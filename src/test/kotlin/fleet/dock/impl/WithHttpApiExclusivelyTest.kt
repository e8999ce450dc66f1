package fleet.dock.impl

import fleet.dock.api.RecentShips
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipScope
import fleet.dock.api.ShipVersion
import fleet.net.HttpClientApi
import fleet.net.withHttpClientApi
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull

class WithHttpApiExclusivelyTest {
  @Test
  fun theDockLockIsHeldByOneDockAtATime() {
    val cacheDir = Files.createTempDirectory("dock-cache")
    val first = assertNotNull(tryLockDock(cacheDir))
    try {
      assertNull(tryLockDock(cacheDir))
    }
    finally {
      first.release()
      first.channel().close()
    }
    val again = assertNotNull(tryLockDock(cacheDir))
    again.release()
    again.channel().close()
    assertEquals(true, Files.exists(cacheDir.resolve(DOCK_LOCK_FILE)))
  }

  @Test
  fun aSecondStartHandsItsFolderToTheDockHoldingTheLock(): Unit = runBlocking {
    val cacheDir = Files.createTempDirectory("dock-cache")
    val received = CompletableDeferred<String>()
    val handler = object : FleetProtocolHandler {
      override fun accepts(url: String) = false
      override suspend fun handle(urlString: String, shipScope: ShipScope, recentShips: RecentShips, httpClient: HttpClientApi,
                                  defaultShipDescriptor: ShipDescriptor, emptyArgsFallback: (suspend CoroutineScope.() -> Unit)?) {
        received.complete(urlString)
      }
    }
    withHttpClientApi(null, { null }) { http ->
      val recentShips = RecentShips()
      suspend fun start(folder: String, body: suspend CoroutineScope.(ExclusivityResult) -> Unit) =
        withHttpApiExclusively(arrayOf(folder), CompletableDeferred(arrayOf(folder)), CompletableDeferred(DockShipScope(this, recentShips) { error("no ship") }),
                               CompletableDeferred(recentShips), cacheDir, http, RunMode.Default, CompletableDeferred(handler),
                               { ShipDescriptor(ShipVersion("1")) }, body)
      start("/ws1") { first ->
        assertEquals(ExclusivityResult.SUCCESS, first)
        start("/ws2") { assertEquals(ExclusivityResult.REQUEST_SENT, it) }
        assertEquals(true, withTimeout(10_000) { received.await() }.startsWith("fleet://open?arg_0=%2Fws2&"))
      }
    }
  }
}
