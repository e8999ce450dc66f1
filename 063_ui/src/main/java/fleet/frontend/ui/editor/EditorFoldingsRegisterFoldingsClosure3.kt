package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.FoldInlay
import fleet.frontend.renderer

/**
 * Render a fold inlay with the renderer registered for the class of its fold; a fold class
 * without a renderer draws nothing.
 */
internal object EditorFoldingsRegisterFoldingsClosure3 : @Composable (ElnoviaContext, FoldInlay) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, inlay: FoldInlay) {
    inlay.fold.renderer?.invoke(context, inlay.fold)
  }
}
