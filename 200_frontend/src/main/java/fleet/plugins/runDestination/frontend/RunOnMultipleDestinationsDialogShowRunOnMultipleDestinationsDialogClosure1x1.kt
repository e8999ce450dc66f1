/*
 * Runs inside a change scope to open the dialog for one run config in a window. It creates the
 * dialog entity with a builder that holds the run config and the deferred result, ties a disposal
 * callback to that entity and the plugin scope, and then shows the dialog at the window's layout
 * root.
 */
package fleet.plugins.runDestination.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose

import kotlinx.coroutines.CompletableDeferred

// Creates the dialog entity, completes the result on its disposal and shows it in the window's layout.
internal class RunOnMultipleDestinationsDialogShowRunOnMultipleDestinationsDialogClosure1x1(
  private val windowEntity: WindowEntity,
  private val runConfigEntity: RunConfigEntity,
  private val deferred: CompletableDeferred<RunOnMultipleDestinationsDialogResult>,
  private val pluginScope: PluginScope,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    val windowRoot = layout(windowEntity)
    val runOnMultipleDestinationsDialog = changeScope.new(
      RunOnMultipleDestinationsDialog::class,
      builder = RunOnMultipleDestinationsDialogShowRunOnMultipleDestinationsDialogClosure1x1x1(runConfigEntity, deferred)
    )
    // The callback shares the builder's deferred and is registered in the same change scope that
    // created the entity, before the dialog is shown.
    onDispose(runOnMultipleDestinationsDialog, pluginScope,
              RunOnMultipleDestinationsDialogShowRunOnMultipleDestinationsDialogClosure1x1x2x1(deferred))
    changeScope.showDialog(windowRoot, runOnMultipleDestinationsDialog)
  }
}
