package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity

/**
 * [showOpenDialog] over the [parentWindow] of the chooser; [openCustomFs] asks for the program's own chooser.
 * Arguments go by name ([noClash] is never passed).
 */
suspend fun showOpenDialog(
  vararg noClash: Unit,
  parentWindow: WindowEntity,
  openCustomFs: Boolean = false,
  onConfirm: suspend (FileAddress) -> ConfirmDialogCommand,
): Boolean = showOpenDialog(windowEntity = parentWindow, openCustomFs = openCustomFs, onConfirm = onConfirm)
