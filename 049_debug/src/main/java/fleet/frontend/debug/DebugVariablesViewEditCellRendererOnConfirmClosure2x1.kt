/*
 * Confirm handler for a watch edit that ignores the submitted text and saves the bound watch from
 * the document through saveWatch.
 */
package fleet.frontend.debug

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.document.DocumentEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ui.events.HandlerScope

class DebugVariablesViewEditCellRendererOnConfirmClosure2x1(private val pluginScope: PluginScope, private val boundWatch: BoundDebugWatchEntity, private val document: DocumentEntity) : (HandlerScope, String) -> Unit {
  override fun invoke(scope: HandlerScope, it: String) {
    // The saved content comes from document, not from the it argument.
    pluginScope.saveWatch(boundWatch, document)
  }
}
