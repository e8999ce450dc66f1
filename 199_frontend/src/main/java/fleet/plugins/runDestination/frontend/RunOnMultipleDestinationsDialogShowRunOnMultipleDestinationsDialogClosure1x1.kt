/*
 * Creates a run-on-multiple-destinations dialog entity for a run configuration inside a change
 * scope, shows it in the given window, and reports the outcome through a deferred. The result
 * callback completes the deferred with the chosen result. A disposal hook tied to the plugin scope
 * completes it with Cancel when no result arrived first, so whoever awaits the deferred is
 * released once the dialog goes away.
 */
package fleet.plugins.runDestination.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.run.api.RunConfigEntity
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showDialog
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.util.EnumSet

import kotlinx.coroutines.CompletableDeferred

internal class RunOnMultipleDestinationsDialogShowRunOnMultipleDestinationsDialogClosure1x1
  (
  private val windowEntity: WindowEntity,
  private val runConfigEntity: RunConfigEntity,
  private val deferred: CompletableDeferred<RunOnMultipleDestinationsDialogResult>,
  private val pluginScope: PluginScope,
)
  : (ChangeScope) -> Unit  {

  override fun invoke(scope: ChangeScope) {

    val dialog = scope.new(RunOnMultipleDestinationsDialog::class) {
      onResult = {
        deferred.complete(it)
      }
      // The qualified this selects the class's property, since the bare name inside the builder
      // means the dialog's own field.
      this.runConfigEntity = this@RunOnMultipleDestinationsDialogShowRunOnMultipleDestinationsDialogClosure1x1.runConfigEntity
      defaultAction = { ConfirmDialogCommand.CLOSE }
      closeOn = EnumSet.of(CloseOn.CANCEL)
      focusPolicy = DialogFocusPolicy.MODAL
    }

    // A dialog disposed without a result counts as cancelled
    dialog.onDispose(pluginScope) {
      // Skips completion when a real result has already been delivered.
      if (deferred.isActive) {
        deferred.complete(RunOnMultipleDestinationsDialogResult.Cancel)
      }
    }

    scope.showDialog(windowEntity, dialog)
  }
}
