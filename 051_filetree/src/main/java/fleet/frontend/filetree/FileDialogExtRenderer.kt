package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.ui.focus.FocusRequester
import fleet.frontend.filetree.chooser.FileDialogEntity
import elnovia.ElnoviaContext

/**
 * Renders a file dialog for an extension host, ignoring the caller's focus requester.
 */
internal object FileDialogExtRenderer : @Composable (ElnoviaContext, FileDialogEntity, FocusRequester) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext, dialog: FileDialogEntity, parentFocusRequester: FocusRequester) {
    // the focus requester is not used, the dialog manages its own focus
    context.fileDialog(dialog)
  }
}
