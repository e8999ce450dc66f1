package andel.editor

import andel.operation.Operation
import andel.text.Text

/**
 * The layout of a document kept as one of its components, following each edit of the text.
 * The edits are gathered and laid out together when [state] is next read, so a batch of edits rebuilds the
 * lines once.
 */
class SimpleEditorLayoutComponent(state: SimpleEditorLayout) : DocumentComponent {
  private var layout: SimpleEditorLayout = state
  private var editedText: Text? = null
  private val pendingEdits = ArrayList<Operation>()

  /** The layout of the text as it stands after the last edit; setting it replaces the layout of that text. */
  var state: SimpleEditorLayout
    get() {
      val text = editedText
      if (text != null) {
        layout = layout.edited(text, pendingEdits.toList())
        pendingEdits.clear()
        editedText = null
      }
      return layout
    }
    set(value) {
      pendingEdits.clear()
      editedText = null
      layout = value
    }

  override fun edit(before: Text, after: Text, edit: Operation) {
    pendingEdits.add(edit)
    editedText = after
  }
}

/** Key of the [SimpleEditorLayoutComponent] of a document. */
object SimpleEditorLayoutComponentKey : DocumentComponentKey<SimpleEditorLayoutComponent>
