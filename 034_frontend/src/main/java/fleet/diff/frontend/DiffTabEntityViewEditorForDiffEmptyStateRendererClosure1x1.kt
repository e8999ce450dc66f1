/*
 * Builds the Open action for an empty diff side: it binds the Open trigger as the shortcut,
 * declares the window as a required input, and its callback shows an open dialog whose chosen file
 * goes to openFile.
 */
package fleet.diff.frontend

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.kernel.saga
import fleet.navigation.frontend.api.DiffSideLocation

import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal class DiffTabEntityViewEditorForDiffEmptyStateRendererClosure1x1(
  private val editor: DiffEditorEntity,
  private val openFile: (DiffSideLocation.File) -> Unit,
) : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    actionBuilder.shortcut(CommonTrigger.Open)
    // getValue reads the window through this requirement handle inside the callback.
    val windowRequirement = actionBuilder.required(FleetDataKeys.window)
    return actionBuilder.callback {
      val window = getValue(windowRequirement)
      // The saga is started with both the window and the editor.
      coroutineScope.saga(window, editor) {
        // the picked file replaces the empty side and the dialog is closed
        window.showOpenDialog(false) { fileAddress ->
          openFile(DiffSideLocation.File(fileAddress))
          ConfirmDialogCommand.CLOSE
        }
      }
    }
  }
}
