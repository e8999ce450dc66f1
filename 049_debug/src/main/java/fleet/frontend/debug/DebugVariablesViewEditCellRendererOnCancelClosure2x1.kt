/*
 * Handles cancelling a watch edit by starting an async change on the plugin scope and, only when
 * isOwner is true, cleaning up inside a shared change.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.exists

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.document.DocumentEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared

import elnovia.ui.events.HandlerScope

class DebugVariablesViewEditCellRendererOnCancelClosure2x1(private val pluginScope: PluginScope, private val isOwner: Boolean, private val boundWatch: BoundDebugWatchEntity, private val document: DocumentEntity) : (HandlerScope, String) -> Unit {
  override fun invoke(scope: HandlerScope, it: String) {
    // The handler's scope and string arguments are ignored, and the work runs through changeAsync
    // rather than inline.
    pluginScope.changeAsync {
      // When isOwner is false, cancelling changes nothing.
      if (isOwner) {
        // drop a watch whose expression was left blank, and always the edit document
        shared {
          // exists() is checked first, so the expression is read only from a bound watch that is
          // still present.
          if (boundWatch.exists() && boundWatch.debugWatchEntity.expression.isBlank())
            delete(boundWatch.debugWatchEntity)
          delete(document)
        }
      }
    }
  }
}
