/*
 * Composable that looks up the context's focus state cell inside scope 210 and returns the cell's
 * Boolean value, which it reads after the scope is closed.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.core.focusState

internal object DiffViewSubscribeToEditorFocusFocusedClosure : @Composable (ElnoviaContext) -> Boolean {
  @Composable override fun invoke(context: ElnoviaContext): Boolean {
    elnovia.impl.Runtime.enterScope(context, 210)
    val cell = context.focusState()
    elnovia.impl.Runtime.exitScope(context)
    return context.read(cell)
  }
}
