package fleet.frontend.layout

import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogResult
import org.jetbrains.annotations.Nls

/**
 * The alert dialog of [showAlertDialog] with its text given as [description], shown in [windowEntity]; suspends until
 * one of [actions] is chosen and returns it with the state of the do-not-ask checkbox.
 */
@JvmName("showAlertDialogInWindow")
suspend fun showAlertDialog(
  @Nls(capitalization = Nls.Capitalization.Title) title: String,
  description: String,
  windowEntity: WindowEntity,
  actions: Array<AlertDialogAction>,
): AlertDialogResult = showAlertDialog(title = title, message = description, window = windowEntity, actions = actions, doNotAsk = null)

/** The same dialog, titled [dialogTitle] with the text [dialogMessage], shown in [windowEntity]. */
@JvmName("showAlertDialogTitled")
suspend fun showAlertDialog(
  @Nls(capitalization = Nls.Capitalization.Title) dialogTitle: String,
  dialogMessage: String,
  windowEntity: WindowEntity,
  actions: Array<AlertDialogAction>,
  vararg noClash: Unit,
): AlertDialogResult = showAlertDialog(title = dialogTitle, message = dialogMessage, window = windowEntity, actions = actions, doNotAsk = null)
