package fleet.frontend.debug

import elnovia.ElnoviaContext

internal class DebugNotebookDebugNotebookClosure1x3(private val model: NotebookModel) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      // Renders the prompt input for the same notebook model.
      promptInput(model)
    }
  }
}
