package fleet.frontend.ui.editor

import andel.lines.Fold
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal fun editorDataFoldRenderer(): @Composable (ElnoviaContext, Fold) -> Unit = EditorEntityViewEditorDataFoldRendererClosure
