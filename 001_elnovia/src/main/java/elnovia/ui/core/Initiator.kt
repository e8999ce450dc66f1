package elnovia.ui.core

/** What started an action. */
enum class Initiator { MouseEvent, PointerEvent, KeyboardEvent, Reactivity, Accessibility, AppMenu }

/** The kind of a button of an alert dialog. */
sealed class AlertDialogActionType {
  data object Confirm : AlertDialogActionType()
  data object Cancel : AlertDialogActionType()
  data class Custom(val name: String) : AlertDialogActionType()
}
