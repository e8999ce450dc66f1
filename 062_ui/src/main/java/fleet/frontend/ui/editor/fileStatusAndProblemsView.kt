package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal fun fileStatusAndProblemsView(rendererEntity: ProblemsViewRendererEntity): @Composable ElnoviaContext.(ProblemsViewParams) -> Unit =
  EditorEntityViewEditorEntityViewFileStatusAndProblemsViewClosure1x1(rendererEntity.renderer)
