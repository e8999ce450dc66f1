/*
 * Wraps the multiple-destination dialog's composable rendering as a function object taking a
 * context, the dialog entity and a focus requester.
 */
package fleet.plugins.runDestination.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

import elnovia.ElnoviaContext

internal object RunOnMultipleDestinationsDialogRunOnMultipleDestinationsDialogClosure :
  @Composable (ElnoviaContext, RunOnMultipleDestinationsDialog, FocusRequester) -> Unit {

  @Composable
  override operator fun invoke(
    directContext: ElnoviaContext,
    entity: RunOnMultipleDestinationsDialog,
    dialogFocusRequester: FocusRequester
  ) {
    // The focus requester goes unused; only the context and entity drive rendering.
    directContext.runOnMultipleDestinationsDialog(entity)
  }
}
