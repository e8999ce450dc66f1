/*
 * Syncs the input editor's writability with the connecting flag captured at construction, making
 * the editor read-only while connecting and editable otherwise.
 */
package fleet.supervisor.impl.welcomescreen.joinsession

import elnovia.StateCell
import elnovia.model.components.TextInputData

internal class JoinSessionEmptyStateItemRenderDetailClosure1x2x1(
  private val inputState: StateCell<TextInputData>,
  private val connecting: Boolean
) : () -> Unit {
  override fun invoke() {
    inputState.update {
      it.copy(
        editor = it.editor.copy(writable = !connecting)
      )
    }
  }
}
