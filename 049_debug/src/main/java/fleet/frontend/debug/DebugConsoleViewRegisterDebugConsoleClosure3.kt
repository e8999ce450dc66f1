/*
 * Builds a reactive pipeline: each DebugConsoleCopyOutputEntity match is combined with each
 * non-null result derived from a NotebookEntity. Each combined match is then reshaped by rawMap,
 * and launchOnEach starts a coroutine for every resulting value.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugConsoleCopyOutputEntity
import fleet.kernel.rete.each
import fleet.kernel.rete.join
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.on
import fleet.kernel.rete.rawMap
import kotlinx.coroutines.CoroutineScope

internal class DebugConsoleViewRegisterDebugConsoleClosure3 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Join pairs matches from both sides, so nothing is launched until a copy-output match and a
    // non-null notebook match exist at the same time.
    on(each(DebugConsoleCopyOutputEntity), DebugConsoleViewRegisterDebugConsoleOutputEntityQueryClosure3x1)
      .join(on(mapNotNull(each(NotebookEntity), DebugConsoleViewRegisterDebugConsoleNotebookEntityQueryClosure3x1),
               DebugConsoleViewRegisterDebugConsoleNotebookEntityQueryClosure3x2))
      .rawMap(DebugConsoleViewRegisterDebugConsoleClosure3x1)
      .launchOnEach(DebugConsoleViewRegisterDebugConsoleClosure3x2())
  }
}
