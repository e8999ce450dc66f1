/*
 * Stops the captured run configuration within a shared change scope, calling stop with that entity
 * as receiver.
 */
package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity
import fleet.kernel.SharedChangeScope

internal class RunnerStopConfigNodeClosure2x1(private val selectedNode: RunConfigEntity) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    with(selectedNode) { shared.stop() }
  }
}
