/*
 * A suspend lambda that forwards a run node's output to the producer scope through the launcher's
 * collectOutputAndSend; the coroutine scope it receives is not used.
 */
package fleet.workspace.run.impl.warmup

import fleet.common.run.api.RunNodeEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

internal class WarmupRunTaskLauncherDefaultImplsClosure5(
  private val launcher: WarmupRunTaskLauncher,
  private val scope: ProducerScope<String>,
  private val runNodeEntity: RunNodeEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    launcher.collectOutputAndSend(scope, runNodeEntity)
  }
}
