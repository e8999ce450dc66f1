/*
 * Opens a dialog inside a database change. It builds a dialog entity from the provider, attaches a
 * dispose hook to it and then shows it in the layout of the last focused window. The same deferred
 * is passed to both the entity's result callback and the dispose hook, and the dispose hook also
 * gets the state.
 */
package fleet.mercury.frontend.avdmanager.ui

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import kotlinx.coroutines.CompletableDeferred

internal class ActionDialogsDialogWrapperClosure1x1(
  private val entityProvider: (ChangeScope, Any, (Any) -> Unit) -> Any,
  private val state: DialogState,
  private val deferred: CompletableDeferred<Any?>,
  private val pluginScope: PluginScope,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    val window = layout(lastFocusedWindow())

    // The cast throws ClassCastException if the provider returns anything other than a
    // LegacyDialogEntity.
    val dialogEntity = entityProvider(
      change,
      state.state,
      ActionDialogsDialogWrapperClosure1x1x1(deferred)
    ) as LegacyDialogEntity

    // The hook is registered under pluginScope before showDialog runs.
    dialogEntity.onDispose(pluginScope, ActionDialogsDialogWrapperClosure1x1x2x1(deferred, state))
    showDialog(change, window, dialogEntity)
  }
}
