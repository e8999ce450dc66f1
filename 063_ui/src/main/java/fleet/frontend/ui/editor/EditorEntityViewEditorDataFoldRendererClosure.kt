/*
 * Draws a fold by calling the fold's own renderer; a fold whose renderer is null draws nothing.
 */
package fleet.frontend.ui.editor

import andel.lines.Fold
import androidx.compose.runtime.Composable
import fleet.frontend.renderer
import elnovia.ElnoviaContext

internal object EditorEntityViewEditorDataFoldRendererClosure : @Composable (ElnoviaContext, Fold) -> Unit {
  @Composable override fun invoke(editorData: ElnoviaContext, fold: Fold) {
    fold.renderer?.invoke(editorData, fold)
  }
}
