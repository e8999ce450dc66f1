/*
 * Lays out the editor row's side content: an optional end-aligned column holding the search and
 * run/debug panels, followed by a file-status and problems area shown only when a condition holds.
 * The panel column is emitted only if at least one panel view is supplied. It reports its layout
 * coordinates into the shared searchAndDebugPanelsCoordinates state through a positioning
 * callback, and a DisposableEffect is built from that same state. Each panel is tagged with its
 * own focusBindingGroup place. The status area reads editorDataState through memoized closures and
 * receives the editor focus requester.
 */
package fleet.frontend.ui.editor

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
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

/**
 * Holds the optional views and the shared editor state, so that invoke can be passed to a row as a
 * (RowScope) -> Unit.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3(
    private val searchPanelView: (ElnoviaContext.() -> Unit)?,
    private val runDebugPanelView: (ElnoviaContext.() -> Unit)?,
    private val searchAndDebugPanelsCoordinates: MutableState<LayoutCoordinates?>,
    private val fileStatusAndProblemsView: (ElnoviaContext.(ProblemsViewParams) -> Unit)?,
    private val editorEntity: EditorEntity?,
    private val editorDataState: State<EditorData>,
    private val editorFocusRequester: FocusRequester,
) : (RowScope) -> Unit {
    override fun invoke(row: RowScope) {
        // When neither panel is given, the column, its coordinates callback and its
        // DisposableEffect are all skipped.
        if (searchPanelView != null || runDebugPanelView != null) {
            row.boundary {
                // Panels stack top to bottom 6dp apart, aligned to the end edge, with 6dp of end
                // padding.
                Column(
                    modifier = Modifier
                        .onGloballyPositioned(
                            ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x1(searchAndDebugPanelsCoordinates),
                        )
                        .padding(end = 6.dp),
                    horizontalAlignment = Alignment.End,
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    if (searchPanelView != null) {
                        withModifier(
                            modifier = Modifier.focusBindingGroup(place = EditorLayoutFocusPlace.SearchPanel),
                            ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x2x1(searchPanelView),
                        )
                    }
                    if (runDebugPanelView != null) {
                        withModifier(
                            modifier = Modifier.focusBindingGroup(place = EditorLayoutFocusPlace.DebugPanel),
                        ) {
                            // The debug panel is wrapped in its own nested boundary, while the
                            // search panel closure is passed straight to withModifier.
                            boundary(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x2x2x1(runDebugPanelView))
                        }
                    }
                }

                // The Unit key means the effect starts once when this boundary enters composition
                // and is disposed when it leaves, rather than restarting on each recomposition.
                DisposableEffect(
                    Unit,
                    ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x3(searchAndDebugPanelsCoordinates),
                )
            }
        }

        row.boundary {
            if (fileStatusAndProblemsView != null) {
                // Precondition: editorEntity must be non-null whenever fileStatusAndProblemsView
                // is supplied, or !! throws a NullPointerException.
                val entity = editorEntity!!
                // Non-writable documents are checked first; otherwise the second check decides.
                if (!entity.document.writable &&
                    memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x2x1(editorDataState)) ||
                    memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x2x2(editorDataState))
                ) {
                    // Because && binds tighter than ||, this runs when the document is read-only
                    // and the first memo yields true, or whenever the second memo yields true. The
                    // first memo is evaluated only for read-only documents.
                    boundary(
                        ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x2x3(
                            fileStatusAndProblemsView,
                            editorEntity,
                            editorFocusRequester,
                        ),
                    )
                }
            }
        }
    }
}
