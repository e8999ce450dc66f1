/*
 * A no-argument callback that saves the bound watch from the given document through the plugin
 * scope's saveWatch.
 */
package fleet.frontend.debug

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.document.DocumentEntity
import fleet.kernel.plugins.PluginScope

class DebugVariablesViewEditCellRendererClosure2x1(private val pluginScope: PluginScope, private val boundWatch: BoundDebugWatchEntity, private val document: DocumentEntity) : () -> Unit {

  /**
   * All three constructor values are captured at creation and reused on every call.
   */
  override fun invoke() {
    pluginScope.saveWatch(boundWatch, document)
  }
}
