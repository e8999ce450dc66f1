/*
 * A no-argument callback that saves the bound watch from the given document through saveWatch.
 */
package fleet.frontend.debug

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.document.DocumentEntity
import fleet.kernel.plugins.PluginScope

class DebugVariablesViewEditCellRendererClosure2x3x1(private val pluginScope: PluginScope, private val boundWatch: BoundDebugWatchEntity, private val document: DocumentEntity) : () -> Unit {

  override fun invoke() {
    // This is the same call the confirm handler makes, with the watch passed before the document.
    pluginScope.saveWatch(boundWatch, document)
  }
}
