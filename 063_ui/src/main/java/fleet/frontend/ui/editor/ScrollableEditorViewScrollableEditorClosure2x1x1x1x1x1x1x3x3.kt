/*
 * Lays out the right-hand side of an editor row as two independent boundaries. The first, present
 * only when a search or run/debug panel is given, stacks those panels right-aligned in a column.
 * It publishes the column's layout coordinates into the shared searchAndDebugPanelsCoordinates
 * state and registers a disposable effect over that same state. The second shows the file status
 * and problems view only when conditions derived from editorDataState and the document's
 * writability allow it.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp

import fleet.common.document.EditorEntity
import fleet.compose.foundation.focusBindingGroup
import fleet.frontend.editor.EditorLayoutFocusPlace

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.withModifier
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.boundary

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3(
  private val searchPanelView: (@Composable ElnoviaContext.() -> Unit)?,
  private val runDebugPanelView: (@Composable ElnoviaContext.() -> Unit)?,
  private val searchAndDebugPanelsCoordinates: MutableState<LayoutCoordinates?>,
  private val fileStatusAndProblemsView: (@Composable ElnoviaContext.(ProblemsViewParams) -> Unit)?,
  private val editorEntity: EditorEntity?,
  private val editorDataState: State<EditorData>,
  private val editorFocusRequester: FocusRequester,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    // With neither panel given, no column is composed and the coordinates state is not written
    // from here.
    if (searchPanelView != null || runDebugPanelView != null) {
      row.boundary {

        // Passed to onGloballyPositioned, so each layout pass of the column writes its current
        // coordinates into the shared state.
        val coordinatesUpdater = ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x1(searchAndDebugPanelsCoordinates)
        Column(
          modifier = Modifier
            .onGloballyPositioned(coordinatesUpdater)
            .padding(end = 6.dp),
          horizontalAlignment = Alignment.End,
          verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
          if (searchPanelView != null) {
            // Each panel gets its own focus binding group, so the SearchPanel and DebugPanel focus
            // places stay separate.
            withModifier(Modifier.focusBindingGroup(EditorLayoutFocusPlace.SearchPanel),
                         ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x2x1(searchPanelView))
          }
          if (runDebugPanelView != null) {
            withModifier(Modifier.focusBindingGroup(EditorLayoutFocusPlace.DebugPanel)) {
              boundary(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x2x2x1(runDebugPanelView))
            }
          }
        }

        // Keyed on Unit, so the effect is created once when this block enters composition and
        // disposed when it leaves.
        DisposableEffect(Unit, ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x3(searchAndDebugPanelsCoordinates))
      }
    }

    row.boundary {
      fileStatusAndProblemsView?.let { problemsView ->
        val isWritable = editorEntity!!.document.writable
        // Short-circuits: for a read-only document the first memo is checked, and if it is true
        // the second is skipped; for a writable one only the second memo decides.
        if ((!isWritable && memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x2x1(editorDataState))) ||
            memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x2x2(editorDataState))) {
          boundary(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x2x3(problemsView, editorEntity, editorFocusRequester))
        }
      }
    }
  }
}
