package elnovia.ui.core

/** What the user chose in an alert dialog, and whether they ticked "do not ask again". */
data class AlertDialogResult(val type: AlertDialogActionType, val doNotAsk: Boolean = false)
