/*
 * Stateless suspending function object that loads the machine identifier on each invocation.
 */
package fleet.dock.desktop

import fleet.dock.impl.fus.loadMachineId
import kotlinx.coroutines.CoroutineScope

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x1 : suspend (CoroutineScope) -> String {

  override suspend fun invoke(scope: CoroutineScope): String {
    return loadMachineId()
  }
}
