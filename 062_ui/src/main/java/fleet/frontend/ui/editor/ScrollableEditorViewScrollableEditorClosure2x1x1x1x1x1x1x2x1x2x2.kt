/*
 * Lays out the editor box. An editor boundary is always added first, built from the scroll model,
 * top padding, gutter layout, editor data and model, a fresh editor id and the input method
 * handler. A sticky-lines overlay follows only if a sticky-lines view is supplied and three
 * memoized checks pass in turn: one from verticalScrollState and paddingTop, one from
 * viewportState, and the settings from editorDataState, whose enabled flag must be true. A failing
 * check skips every later memo call.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.components.editor.createEditorId
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary

/**
 * gutterLayoutState, editorDataState and editorModel go to both the editor boundary and the
 * sticky-lines content, so both work from the same gutter layout and data.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2(
    private val verticalScrollStateModel: StateCell<ScrollState>,
    private val totalPaddingTop: State<Dp>,
    private val gutterLayoutState: MutableState<GutterLayout?>,
    private val editorDataState: State<EditorData?>,
    private val editorModel: EditorModel,
    private val overrideInputMethodHandler: InputMethodHandler,
    private val stickyLinesView: (ElnoviaContext.(StickyLinesParams) -> Unit)?,
    private val verticalScrollState: StateCell<ScrollState>,
    private val paddingTop: Dp,
    private val viewportState: MutableState<EditorViewport?>,
    private val listOfNotNull: FocusTargetScope,
) : (BoxScope) -> Unit {
  override fun invoke(box: BoxScope) {
    with(box) {
      // The id is created on each invoke and passed only to the editor boundary.
      val editorId = createEditorId()
      boundary(
          ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x1(
              verticalScrollStateModel,
              totalPaddingTop,
              gutterLayoutState,
              editorDataState,
              editorModel,
              editorId,
              overrideInputMethodHandler,
          )
      )
      // With no view, no sticky-line checks or memo calls run.
      if (stickyLinesView != null) {
        val shouldShowStickyLines: Boolean =
            memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x2(verticalScrollState, paddingTop))
        if (shouldShowStickyLines) {
          val viewport: Boolean =
              memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x3(viewportState))
          if (viewport) {
            val settings: StickyLinesSettings =
                memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x4(editorDataState))
            // Destructuring follows the component order of StickyLinesSettings: enabled, then
            // maxCount, then extraScroll.
            val (enabled, maxCount, extraScroll) = settings
            if (enabled) {
              // Sticky lines are laid over the whole editor box
              boundary {
                // matchParentSize gives the column the size of the box without changing how large
                // the box itself is.
                Column(
                    Modifier.matchParentSize(),
                    reverseLayout = true,
                    content = ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x5x1(
                        stickyLinesView,
                        viewportState,
                        editorDataState,
                        editorModel,
                        gutterLayoutState,
                        maxCount,
                        extraScroll,
                        listOfNotNull,
                    ),
                )
              }
            }
          }
        }
      }
    }
  }
}
