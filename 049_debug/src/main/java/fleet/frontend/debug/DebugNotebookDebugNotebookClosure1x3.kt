/*
 * Draws the notebook's prompt input for the given model, with the element context as the receiver
 * of promptInput.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

internal class DebugNotebookDebugNotebookClosure1x3(private val model: NotebookModel) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      promptInput(model)
    }
  }
}
