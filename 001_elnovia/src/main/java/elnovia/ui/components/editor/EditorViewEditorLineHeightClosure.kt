/*
 * Supplies the editor line height as the effective line height of the context's paragraph
 * monospaced font metrics.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext

internal object EditorViewEditorLineHeightClosure : @Composable (ElnoviaContext) -> Dp {
  @Composable override fun invoke(memo: ElnoviaContext): Dp =
    memo.paragraphMonospacedEditorFontMetrics().effectiveLineHeight
}
