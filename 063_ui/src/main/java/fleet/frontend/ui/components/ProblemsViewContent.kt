/*
 * Callback wrapper that calls the supplied problems-view function with the given context. The
 * params it passes are ProblemsViewParams built from editor.editor and an empty trailing lambda.
 */
package fleet.frontend.ui.components

import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.ui.editor.ProblemsViewParams
import elnovia.ElnoviaContext

internal class ProblemsViewContent(private val customFileStatusAndProblemsView: (
  ElnoviaContext,
  params: ProblemsViewParams
) -> Unit, private val editor: EditorLayoutEntity) : (ElnoviaContext) -> Unit {
  override fun invoke(withModifier: ElnoviaContext) {
    customFileStatusAndProblemsView.invoke(
      withModifier,
      ProblemsViewParams(editor.editor
      ) {}
    )
  }
}
