/*
 * Runs the watchdog over the ship scope. The shutdown exit is passed both as the watchdog's exit
 * and into the watchdog action, together with the recovery handle. The launcher timeout depends
 * only on the command-line args.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.ShipScope
import fleet.dock.impl.withWatchDog
import kotlinx.coroutines.CoroutineScope

class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2x1x1x2x1(
  private val args: Array<String>,
  private val shipScope: ShipScope,
  private val shutdown: DockExit,
) : suspend (CoroutineScope, ShipsRecovery) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, recovery: ShipsRecovery) {
    // The timeout is 60_000 when --noDefaultWorkspace is among the args, and 0 otherwise.
    val timeout = if (args.contains("--noDefaultWorkspace")) {
      60_000L
    }
    else {
      0L
    }

    val watchdogAction = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2x1x1x2x1x1(shutdown, recovery)

    withWatchDog(
      shipScope = shipScope,
      exit = shutdown,
      shipLauncherTimeout = timeout,
      watchdogAction = watchdogAction
    )
  }
}
