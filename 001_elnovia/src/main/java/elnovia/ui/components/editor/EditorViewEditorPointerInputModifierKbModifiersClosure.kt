/*
 * Supplies ModifiersState.NONE as the starting value for the keyboard modifiers.
 */
package elnovia.ui.components.editor

import elnovia.windowManagement.api.ModifiersState

internal object EditorViewEditorPointerInputModifierKbModifiersClosure : () -> ModifiersState {
  override fun invoke(): ModifiersState = ModifiersState.NONE
}
