/*
 * Suspending function object that loads the shell environment from the printenv file found through
 * the captured distribution layout; the scope argument is unused.
 */
package fleet.dock.desktop

import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.impl.ShellEnv
import fleet.dock.impl.loadShellEnvironment
import kotlinx.coroutines.CoroutineScope

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x1(
  private val distributionLayout: FleetDistributionLayout,
) : suspend (CoroutineScope) -> ShellEnv {

  override suspend fun invoke(scope: CoroutineScope): ShellEnv {
    return loadShellEnvironment(distributionLayout.printenvFile())
  }
}
