/*
 * Action that schedules an asynchronous change in the plugin scope to delete the run node from
 * shared state, and returns without waiting for it.
 */
package fleet.workspace.run.impl.test

import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared

internal class TestRerunRerunTreeMergerClosure2x3(private val pluginScope: PluginScope, private val runNodeEntity: RunNodeEntity) : () -> Unit {
  override fun invoke() {
    pluginScope.changeAsync {
      // The node may already be gone when the change runs, so the change checks that it exists
      // first.
      if (runNodeEntity.exists()) {
        shared { delete(runNodeEntity) }
      }
    }
  }
}
