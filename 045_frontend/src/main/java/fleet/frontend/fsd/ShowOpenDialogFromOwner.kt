package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.WindowEntity

/** The form that names the [owner] window of the chooser and the [startDirectory] it opens at; the vararg is unused. */
suspend fun showOpenDialog(
  owner: WindowEntity,
  startDirectory: FileAddress?,
  vararg noClash: Unit,
  onConfirm: suspend (FileAddress) -> ConfirmDialogCommand,
): Boolean =
  showOpenDialog(windowEntity = owner, initialFileAddress = startDirectory, onConfirm = onConfirm)
