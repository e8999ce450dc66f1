package elnovia.ui.core

import org.jetbrains.annotations.Nls

/**
 * Type is fixed per subclass; Custom derives its type from its own name.
 */
sealed class AlertDialogAction(val type: AlertDialogActionType) {
  abstract val name: @Nls(capitalization = Nls.Capitalization.Title) String
  /**
   * Cancel defaults its label, while Confirm and Custom require one.
   */
  data class Cancel(override val name: String = "Cancel") : AlertDialogAction(AlertDialogActionType.Cancel)
  data class Confirm(
    override val name: String,
    val dangerous: Boolean = false,
    val enabled: Boolean = true,
    /** The action that the default key (Enter) triggers. */
    val isDefault: Boolean = false,
  ) :
    AlertDialogAction(AlertDialogActionType.Confirm) {
    /** The form that names the label [text]; CharSequence keeps positional calls on the main constructor. */
    constructor(text: CharSequence, isDefault: Boolean = false) : this(name = text.toString(), isDefault = isDefault)

    /**
     * The form by the names the .NET frontend gives: a [primary] action is the one Enter triggers, and a [trailing]
     * one stands last in the row of buttons, where that action stands, so it is the default action too.
     * [noClash] is never passed.
     */
    constructor(text: CharSequence, vararg noClash: Unit, primary: Boolean = false, trailing: Boolean = false) :
      this(name = text.toString(), isDefault = primary || trailing)

    /**
     * The form that names the label [text] and tells by [isEnabled] whether the button can be pressed (a dialog
     * disables its Confirm until a choice is made). [noClash] is never passed.
     */
    constructor(text: CharSequence, vararg noClash: Unit, isEnabled: Boolean) :
      this(name = text.toString(), enabled = isEnabled)
  }

  data class Custom(override val name: String) : AlertDialogAction(AlertDialogActionType.Custom(name))

}
