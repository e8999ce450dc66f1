package fleet.frontend.debug

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.document.DocumentEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared

/**
 * Commits the edited watch expression: a blank text removes the watch and its edit document,
 * otherwise the document is linked to the watch so its text becomes the expression.
 */
internal fun PluginScope.saveWatch(boundWatch: BoundDebugWatchEntity, document: DocumentEntity) {
  changeAsync {
    if (document.text.toString().isBlank()) {
      shared(DebugVariablesViewSaveWatchClosure3x1(boundWatch))
      shared(DebugVariablesViewSaveWatchClosure6x1(document))
    }
    else {
      shared(DebugVariablesViewSaveWatchClosure4x1(boundWatch.debugWatchEntity, document))
    }
  }
}
