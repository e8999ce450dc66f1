/*
 * Renders the problems view by handing the params to the entity's renderer inside `p1.boundary`,
 * using the boundary's receiver rather than `p1`.
 */
package fleet.frontend.ui.editor

import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

internal class EditorEntityViewEditorEntityViewFileStatusAndProblemsViewClosure1x1(val renderer: ProblemsViewRendererEntity) : (ElnoviaContext, ProblemsViewParams) -> Unit {
  override fun invoke(p1: ElnoviaContext, params: ProblemsViewParams) {
    p1.boundary {
      renderer.renderer.render(this, params)
    }
  }
}
