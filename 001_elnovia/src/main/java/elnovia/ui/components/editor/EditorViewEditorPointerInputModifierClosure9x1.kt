/*
 * Update function that ignores the current modifiers and returns the captured keyboard modifiers
 * instead.
 */
package elnovia.ui.components.editor

import elnovia.windowManagement.api.ModifiersState

internal class EditorViewEditorPointerInputModifierClosure9x1(private val keyboardModifiers: ModifiersState) : (ModifiersState) -> ModifiersState {
  override fun invoke(it: ModifiersState): ModifiersState = keyboardModifiers
}
