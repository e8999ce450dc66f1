package fleet.frontend.layout

import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogResult
import elnovia.ui.core.DoNotAsk
import org.jetbrains.annotations.Nls

/**
 * [showAlertDialog] shown over its owner window [ownerWindowEntity]; suspends until one of [actions] is chosen and
 * returns it with the state of the [doNotAsk] checkbox, if one is offered. Arguments after [message] go by name.
 */
@JvmName("showAlertDialogOfOwner")
suspend fun showAlertDialog(
  @Nls(capitalization = Nls.Capitalization.Title) title: String,
  message: String,
  vararg noClash: Unit,
  ownerWindowEntity: WindowEntity,
  actions: Array<AlertDialogAction>,
  doNotAsk: DoNotAsk? = null,
): AlertDialogResult = showAlertDialog(title = title, message = message, window = ownerWindowEntity, actions = actions, doNotAsk = doNotAsk)
