package andel.editor

import andel.operation.Operation
import andel.text.Text

/** The layout of a document kept as one of its components, following each edit of the text. */
class SimpleEditorLayoutComponent(var state: SimpleEditorLayout) : DocumentComponent {
  override fun edit(before: Text, after: Text, edit: Operation) {
    state = state.edited(after, listOf(edit))
  }
}

/** Key of the [SimpleEditorLayoutComponent] of a document. */
object SimpleEditorLayoutComponentKey : DocumentComponentKey<SimpleEditorLayoutComponent>
