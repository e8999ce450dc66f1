/*
 * Turns a ProblemsViewRenderer into a composable taking context and params, running render inside
 * a boundary so its recompositions stay apart from the caller.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

internal class EditorEntityViewEditorEntityViewFileStatusAndProblemsViewClosure1x1(private val renderer: ProblemsViewRenderer) : @Composable (ElnoviaContext, ProblemsViewParams) -> Unit {

  @Composable

  override fun invoke(context: ElnoviaContext, params: ProblemsViewParams): Unit = with(context) {
    boundary {
      with(renderer) {
        render(params)
      }
    }
  }
}
