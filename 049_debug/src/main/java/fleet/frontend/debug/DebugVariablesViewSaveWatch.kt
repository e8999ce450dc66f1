package fleet.frontend.debug

import com.jetbrains.rhizomedb.exists
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.document.DocumentEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.kernel.waitFor
import kotlinx.coroutines.launch

/**
 * Commits the edited watch expression: a blank text removes the watch and its edit document,
 * otherwise the document is linked to the watch so its text becomes the expression, and once the workspace has taken
 * it from there the edit document goes, so that the watch shows its value.
 */
internal fun PluginScope.saveWatch(boundWatch: BoundDebugWatchEntity, document: DocumentEntity) {
  if (document.text.toString().isBlank()) changeAsync {
    shared(DebugVariablesViewSaveWatchClosure3x1(boundWatch))
    shared(DebugVariablesViewSaveWatchClosure6x1(document))
  }
  else launch {
    change { shared(DebugVariablesViewSaveWatchClosure4x1(boundWatch.debugWatchEntity, document)) }
    waitFor { !boundWatch.exists() || boundWatch.debugWatchEntity.documentForSync != document }
    change { if (document.exists()) shared(DebugVariablesViewSaveWatchClosure6x1(document)) }
  }
}
