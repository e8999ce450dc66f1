/*
 * Builds the scrollable editor body from the editor data and status bar states. invoke first
 * memoizes an input method handler, then passes it to scrollableEditor along with the focus
 * binding and the optional panel views. The candidate handler is DefaultInputMethodHandler only
 * when the model's editor is writable. transformInputMethodHandler then adjusts that choice for
 * this editor entity. Every optional view is forwarded unchanged and may be null.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import fleet.common.document.EditorEntity
import fleet.compose.foundation.FocusBinding
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.transformInputMethodHandler
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.memo
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.DefaultInputMethodHandler
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InputMethodHandler

internal class EditorEntityViewEditorEntityViewClosure3x3(
  val editorModel: EditorModel,
  val editor: EditorEntity,
  val focusBinding: FocusBinding<EditorLayoutFocusPlace>,
  val searchPanelView: (@Composable ElnoviaContext.() -> Unit)?,
  val templateChooserView: (@Composable FocusTargetScope.() -> Unit)?,
  val runDebugPanelView: (@Composable ElnoviaContext.() -> Unit)?,
  val stickyLinesView: (@Composable ElnoviaContext.(StickyLinesParams) -> Unit)?,
  val fileStatusAndProblemsView: (@Composable ElnoviaContext.(ProblemsViewParams) -> Unit)?,
) : @Composable (
  ElnoviaContext,
  State<EditorData>,
  State<EditorStatusBarData>
) -> Unit {
  @Composable
  override fun invoke(
    memocontext: ElnoviaContext,
    editorDataWithScrollState: State<EditorData>,
    statusBarDataState: State<EditorStatusBarData>,
  ) {
    // Read-only editors get no input method handler of their own
    val inputMethodHandler: InputMethodHandler? = memocontext.memo {
      (this as ReadScope).transformInputMethodHandler(
        if (editorModel.editor.writable) {
          // For a read-only editor, null is still passed into transformInputMethodHandler. Its
          // return value, not this branch alone, is what scrollableEditor receives.
          DefaultInputMethodHandler
        } else null,
        editor
      )
    }
    // The arguments are positional. searchPanelView and runDebugPanelView have the same type, so
    // swapping them would still compile but place each view in the other's slot.
    memocontext.scrollableEditor(
      editorDataWithScrollState,
      editorModel,
      focusBinding,
      inputMethodHandler,
      statusBarDataState,
      searchPanelView,
      templateChooserView,
      runDebugPanelView,
      stickyLinesView,
      fileStatusAndProblemsView
    )
  }
}
