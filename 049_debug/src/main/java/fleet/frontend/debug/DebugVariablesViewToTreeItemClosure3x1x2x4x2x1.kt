/*
 * Runs createWatchEditor for the bound watch inside pluginScope.changeAsync, from a suspending
 * handler that receives an OffshoreContext.
 */
package fleet.frontend.debug

import fleet.common.debug.BoundDebugWatchEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.core.OffshoreContext

internal class DebugVariablesViewToTreeItemClosure3x1x2x4x2x1(private val pluginScope: PluginScope, private val boundWatch: BoundDebugWatchEntity) : suspend (OffshoreContext) -> Unit {
  override suspend fun invoke(offshoreContext: OffshoreContext) {
    pluginScope.changeAsync { this.createWatchEditor(boundWatch) }
  }
}
