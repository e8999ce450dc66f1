package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal fun stickyLinesView(rendererEntity: StickyLinesViewRendererEntity): @Composable ElnoviaContext.(StickyLinesParams) -> Unit =
  EditorEntityViewEditorEntityViewStickyLinesViewClosure1x1(rendererEntity.renderer)
