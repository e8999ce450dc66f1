/*
 * Draws an inlay by calling the inlay's own renderer; an inlay whose renderer is null draws
 * nothing.
 */
package fleet.frontend.ui.editor

import andel.lines.Inlay
import androidx.compose.runtime.Composable
import fleet.frontend.renderer
import elnovia.ElnoviaContext

internal object EditorEntityViewEditorDataInlayRendererClosure : @Composable (ElnoviaContext, Inlay) -> Unit {
  @Composable override fun invoke(editorData: ElnoviaContext, inlay: Inlay) {
    inlay.renderer?.invoke(editorData, inlay)
  }
}
