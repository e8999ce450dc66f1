package fleet.workspace.run.api.test

import fleet.common.run.api.RunNodeEntity
import fleet.kernel.waitFor
import fleet.rpc.core.Blob

internal class AbstractTestOutputProcessorDefaultImplsClosure2x1x3(private val runNodeEntity: RunNodeEntity) : suspend (Blob?) -> Unit {
  override suspend fun invoke(it: Blob?) {
    // For a null blob, suspends until the run node reaches a terminal status.
    if (it == null) {
      waitFor { runNodeEntity.status.terminal }
    }
  }
}
