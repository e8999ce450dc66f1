/*
 * destroys the captured exec process when invoked; the coroutine scope argument is received but
 * never read
 */
package fleet.workspace.run.api

import fleet.api.exec.ExecApiProcess
import kotlinx.coroutines.CoroutineScope

internal class OutputEntitiesPtyOutputEntityClosure2x1x1(private val execApiProcess: ExecApiProcess) : suspend (CoroutineScope) -> Unit {
  @Suppress("UNUSED_PARAMETER")
  override suspend fun invoke(scope: CoroutineScope) {
    execApiProcess.destroy()
  }
}
