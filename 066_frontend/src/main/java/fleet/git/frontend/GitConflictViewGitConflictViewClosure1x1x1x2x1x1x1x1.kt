/*
 * Builds the column content for the middle pane of the conflict view: a spacer of editorOffset
 * height, then the middle diff-side editor with its gutter on the left. The editor is tied to the
 * second of the three horizontal scroll states, the shared focusedElement cell and a
 * FocusRequester. The same FocusRequester and resultFocusState are passed to the nested gutter
 * builder, so the builder can move focus into this editor.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp
import fleet.diff.frontend.DeltasViewFocus
import fleet.diff.frontend.DiffSideEditor
import fleet.diff.frontend.SplitPartScrollState
import fleet.diff.frontend.diffSideEditorView
import fleet.frontend.ui.editor.GutterSide
import kotlin.Triple
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.InterlineHostKey

internal class GitConflictViewGitConflictViewClosure1x1x1x2x1x1x1x1(
    private val editorOffset: Dp,
    private val middle: DiffSideEditor,
    private val hscrolls: Triple<SplitPartScrollState, SplitPartScrollState, SplitPartScrollState>,
    private val focusedElement: StateCell<DeltasViewFocus?>,
    private val interlineHostKey: InterlineHostKey,
    private val resultFocusState: StateCell<ResultEditorFocus>,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        column.Spacer(Modifier.height(editorOffset))

        // remember keeps one FocusRequester across recompositions, so the modifier and the builder
        // always share the instance that focus requests go through.
        val focusRequester = remember { FocusRequester() }

        (column as ElnoviaContext).diffSideEditorView(
            diffSide = middle,
            gutterSide = GutterSide.Left,
            hScroll = hscrolls.second,
            modifier = Modifier.focusRequester(focusRequester),
            focusedElement = focusedElement,
            interlineHostKey = interlineHostKey,
            editorWithGutterBuilder = GitConflictViewGitConflictViewClosure1x1x1x2x1x1x1x1x1(resultFocusState, focusRequester),
        )
    }
}
