/*
 * Launches a coroutine on the plugin scope running deleteIfNoAssociatedTestNodes for the run node,
 * and returns without waiting for it.
 */
package fleet.workspace.run.impl.test

import fleet.common.run.api.RunNodeEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch

internal class TestRerunRerunTreeMergerClosure2x1x6x1x1x1x1(
  private val pluginScope: PluginScope,
  private val runNodeEntity: RunNodeEntity,
) : () -> Unit {
  override operator fun invoke() {
    pluginScope.launch { deleteIfNoAssociatedTestNodes(runNodeEntity) }
  }
}
