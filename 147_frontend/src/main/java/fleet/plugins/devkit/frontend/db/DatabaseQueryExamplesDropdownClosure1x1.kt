/*
 * Offers the example queries by index and labels each with its pair's first element. Picking one
 * stores the index and overwrites the shared editor text with the pair's second element.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import andel.editor.SimpleEditorState
import andel.editor.mutate
import andel.editor.replaceRange
import andel.text.TextRange
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.dropDownList

internal class DatabaseQueryExamplesDropdownClosure1x1(private val editorState: StateCell<SimpleEditorState>) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    with(withModifier) {
      // Selection starts at index 0, so the first example shows as chosen before the editor text
      // has been touched.
      val dropDownSelection = state { 0 }
      dropDownList(
        items = examples.indices.toList(),
        selectedItem = withModifier.read(dropDownSelection),
        presentationFn = { examples[it].first },
        onSelect = { selectedIndex ->
          dropDownSelection.update { selectedIndex }
          // Replace the whole editor text with the picked example query
          editorState.update { editor ->
            editor.mutate {
              // The range 0 to charCount spans the full document: for 30 characters, 0–30 is
              // replaced, and an empty document gets the example inserted at 0.
              document.replaceRange(TextRange(0, document.text.charCount), examples[selectedIndex].second)
            }
          }
        },
      )
    }
  }
}
