package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity

/**
 * [showOpenDialog] over [window] that starts at [initialValue] (the folder or file the chooser opens at, or its default
 * when null) and passes the chosen file or folder to [onConfirm]. Arguments go by name ([noClash] is never passed).
 */
suspend fun showOpenDialog(
  vararg noClash: Unit,
  window: WindowEntity,
  initialValue: FileAddress?,
  onConfirm: suspend (FileAddress) -> ConfirmDialogCommand,
): Boolean = showOpenDialog(windowEntity = window, initialFileAddress = initialValue, onConfirm = onConfirm)
