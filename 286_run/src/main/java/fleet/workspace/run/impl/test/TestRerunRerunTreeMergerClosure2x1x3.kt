/*
 * Invoking it schedules an async change on the plugin scope that deletes the captured run node in
 * a shared block.
 */
package fleet.workspace.run.impl.test

import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared

internal class TestRerunRerunTreeMergerClosure2x1x3(
  private val pluginScope: PluginScope,
  private val runNodeEntity: RunNodeEntity,
) : () -> Unit {
  override operator fun invoke() {
    pluginScope.changeAsync {
      // Existence is rechecked when the scheduled change actually runs.
      if (runNodeEntity.exists()) {
        shared { delete(runNodeEntity) }
      }
    }
  }
}
