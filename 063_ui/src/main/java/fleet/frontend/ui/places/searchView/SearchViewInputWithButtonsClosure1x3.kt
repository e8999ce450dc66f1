/*
 * Edits the text input model's state when its perform action fires.
 */
package fleet.frontend.ui.places.searchView

import andel.editor.insertAtAllCarets
import andel.editor.mutate
import elnovia.model.PerformScope
import elnovia.ui.components.TextInputModel

internal class SearchViewInputWithButtonsClosure1x3(
  private val textInputModel: TextInputModel,
) : (PerformScope) -> Unit {
  override fun invoke(it: PerformScope) {
    // Inserts a line break at every caret of the input.
    textInputModel.state.update { value ->
      value.copy(editor = value.editor.mutate {
        insertAtAllCarets("\n")
      })
    }
  }
}
