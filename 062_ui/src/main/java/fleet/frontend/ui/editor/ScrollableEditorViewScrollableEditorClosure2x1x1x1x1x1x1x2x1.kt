/*
 * Builds the editor content that runs inside a FocusTargetScope. It first reads a Boolean from
 * editorDataState through memo, then passes that flag and a content object holding every
 * constructor value to centeredEditorView. The scope serves as the receiver for both calls and is
 * also captured as the last argument of the content object, so the nested view works with the same
 * focus scope.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState

/**
 * Holds its constructor values unchanged and only forwards them; it keeps no state of its own
 * between calls.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1(
    private val editorDataState: State<EditorData?>,
    private val editorFocusRequester: FocusRequester,
    private val verticalScrollStateModel: StateCell<ScrollState>,
    private val totalPaddingTop: State<Dp>,
    private val gutterLayoutState: MutableState<GutterLayout?>,
    private val editorModel: EditorModel,
    private val overrideInputMethodHandler: InputMethodHandler,
    private val stickyLinesView: (ElnoviaContext.(StickyLinesParams) -> Unit)?,
    private val verticalScrollState: StateCell<ScrollState>,
    private val paddingTop: Dp,
    private val viewportState: MutableState<EditorViewport?>,
) : (FocusTargetScope) -> Unit {
  override fun invoke(listOfNotNull: FocusTargetScope) {
    with(listOfNotNull) {
      // The flag is computed before centeredEditorView is called, so the view gets a plain Boolean
      // rather than the editor data state.
      val editorDataCheck: Boolean =
          memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x1(editorDataState))
      // A new content object is built on each invoke, with the current scope passed in after the
      // other values.
      centeredEditorView(
          editorDataCheck,
          ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2(
              editorDataState,
              editorFocusRequester,
              verticalScrollStateModel,
              totalPaddingTop,
              gutterLayoutState,
              editorModel,
              overrideInputMethodHandler,
              stickyLinesView,
              verticalScrollState,
              paddingTop,
              viewportState,
              listOfNotNull,
          )
      )
    }
  }
}
