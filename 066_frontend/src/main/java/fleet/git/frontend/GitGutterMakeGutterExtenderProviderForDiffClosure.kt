package fleet.git.frontend

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import fleet.diff.frontend.DocumentDiff
import fleet.frontend.ui.editor.GutterExtender
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.editor.EditorData

/**
 * The gutter of an editor shown with [documentDiff]: each changed line gets its status mark (the
 * fragments in [excludeFragments] left out). With no diff, or no editor entity behind the editor
 * data, there is nothing to mark and no extender.
 */
internal class GitGutterMakeGutterExtenderProviderForDiffClosure(
  private val documentDiff: DocumentDiff?,
  private val excludeFragments: Set<Int>,
) : @Composable (ElnoviaContext, State<EditorData>) -> GutterExtender? {
  @Composable override fun invoke(context: ElnoviaContext, editorDataState: State<EditorData>): GutterExtender? {
    val diff = documentDiff ?: return null
    val editorEntity = context.memo(GitGutterMakeGutterExtenderProviderForDiffClosure1x1(editorDataState)) ?: return null
    // The marks are drawn in the line status column only, so the gutter is not widened. They take the editor data of
    // this pass, as the gutter does: its visible lines are of that text, not of the newer one the state may hold later.
    return GutterExtender(0.dp, GitGutterMakeGutterExtenderProviderForDiffClosure1x2x1(editorDataState.value, diff, excludeFragments, editorEntity))
  }
}
