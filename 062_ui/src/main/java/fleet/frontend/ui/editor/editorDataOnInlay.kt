package fleet.frontend.ui.editor

import andel.lines.Inlay
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal fun editorDataOnInlay(): @Composable (ElnoviaContext, Inlay) -> Unit = EditorEntityViewEditorDataInlayRendererClosure
