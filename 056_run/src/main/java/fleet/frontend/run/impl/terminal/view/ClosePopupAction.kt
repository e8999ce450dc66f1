/*
 * Closes the terminal markup popup. It runs a saga on the plugin scope that cancels any pending
 * deferred held in the shared reference, then clears the popup state cell.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.cancelAndJoin
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.set
import elnovia.ui.components.editor.EditorPopup

internal class ClosePopupAction(
  private val pluginScope: PluginScope,
  private val currentDeferred: Ref.ObjectRef<Deferred<Propagate>?>,
  private val terminalMarkupPopupState: StateCell<EditorPopup?>,
) : () -> Boolean {
  override fun invoke(): Boolean {
    pluginScope.saga {
      val deferred = currentDeferred.element
      if (deferred != null) {
        // cancelAndJoin suspends until cancellation has finished, so the popup is cleared only
        // after the deferred has stopped.
        deferred.cancelAndJoin()
      }

      terminalMarkupPopupState.set(null)
    }

    // The result is always true, whether or not a deferred was pending.
    return true
  }
}
