/*
 * Adapts a three-argument extension callback to newDotnetProjectDialog, passing along only the
 * context and the dialog entity.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.ui.focus.FocusRequester
import elnovia.ElnoviaContext

internal object NewDotnetProjectDialogNewDotnetProjectDialogExtClosure : Function3<ElnoviaContext, NewDotnetProjectDialogEntity, FocusRequester, Unit> {
  override fun invoke(context: ElnoviaContext, extension: NewDotnetProjectDialogEntity, focusRequester: FocusRequester) {
    context.newDotnetProjectDialog(extension)
  }
}
