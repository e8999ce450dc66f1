/*
 * Composable body that draws the inner editor inside a boundary, adding to the given modifier a
 * focus requester, a focus-change hook, forced focusability and the focus binding. Each focus
 * change is written into the shared focus-state holder, the same one EditorViewEditorClosure1x1
 * reads back. The editor data cell is read inside the boundary body, so its value is taken each
 * time that body runs.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.Composable

import andel.editor.EditorFocusPlace
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import elnovia.Cell
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.core.boundary

internal class EditorViewEditorClosure1x2(
  private val editorDataCell: Cell<EditorData>,
  private val editorModel: EditorModel,
  private val modifier: Modifier,
  private val focusRequester: FocusRequester,
  private val focusBinding: FocusBinding<EditorFocusPlace>,
  private val editorId: EditorID,
  private val overrideInputMethodHandler: InputMethodHandler,
  private val focusStateDelegate: MutableState<FocusState>,
) : @Composable (FocusTargetScope) -> Unit {
  @Composable override fun invoke(focusTargetScope: FocusTargetScope) {
    // Paired with the exitScope at the end of this method; the inner enter/exit pair inside the
    // boundary body nests within it, and both pairs must stay balanced.
    elnovia.impl.Runtime.enterScope(focusTargetScope, 1612)
    // These captured values go to Runtime.closure together with the body lambda.
    val os = arrayOf<Any>(editorDataCell, editorModel, modifier, focusRequester, focusBinding, editorId, overrideInputMethodHandler)
    focusTargetScope.boundary(elnovia.impl.Runtime.closure(os, {
      elnovia.impl.Runtime.enterScope(focusTargetScope, 1611)
      focusTargetScope.InnerEditor(
        read(editorDataCell),
        editorModel,
        modifier
          .focusRequester(focusRequester)
          .onFocusChanged(elnovia.impl.Runtime.closure<(FocusState) -> Unit>(emptyArray(), { focusState: FocusState ->
            focusStateDelegate.value = focusState
          }))
          .focusProperties(elnovia.impl.Runtime.closure(emptyArray(), {
            // Keeps the editor focusable whatever the default focus properties are, so the focus
            // requester can give it focus.
            canFocus = true
          }))
          .focusBinding(focusBinding),
        editorId,
        overrideInputMethodHandler,
      )
      // Closes the inner scope before the body returns, before the outer scope is closed.
      elnovia.impl.Runtime.exitScope(focusTargetScope)
    }))
    elnovia.impl.Runtime.exitScope(focusTargetScope)
  }
}
