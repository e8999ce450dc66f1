package andel.editor

import andel.lines.LinesCache
import andel.lines.SoftWrapBuilder
import andel.text.Text
import fleet.util.openmap.BoundedOpenMap

/**
 * A [simpleEditor] state whose lines are wrapped by [softWrapBuilder] and whose document holds [components],
 * each told of every edit of the text.
 */
fun simpleEditor(
  text: Text = Text.EMPTY,
  editable: Boolean = true,
  readOnly: Boolean = !editable,
  softWrapEnabled: Boolean,
  softWrapBuilder: SoftWrapBuilder,
  components: BoundedOpenMap<Document, DocumentComponent> = BoundedOpenMap.empty(),
): SimpleEditorState {
  val document = SimpleDocumentState(text)
  for ((key, component) in components.asMap()) {
    @Suppress("UNCHECKED_CAST")
    document.putComponent(key as DocumentComponentKey<DocumentComponent>, component as DocumentComponent)
  }
  return SimpleEditorState(
    text = text,
    multiCaret = SimpleMultiCaretState(CaretPosition(0L)),
    editable = editable && !readOnly,
    state = document,
    editorLayout = SimpleEditorLayout(LinesCache.fromText(text, softWrapBuilder = softWrapBuilder)),
    softWrapEnabled = softWrapEnabled,
  )
}
