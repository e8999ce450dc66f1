package fleet.frontend.run.impl.terminal

import andel.editor.mutate
import andel.editor.simpleEditor
import andel.operation.Operation
import fleet.util.openmap.BoundedOpenMap
import andel.editor.DocumentComponent
import kotlin.test.Test
import kotlin.test.assertEquals

class TerminalHyperlinkLinesKeptTest {
  @Test
  fun `the hyperlink results of a terminal's text follow its lines after an edit`() {
    val components = BoundedOpenMap.emptyBounded<DocumentComponent>()
      .assoc(TerminalHyperlinkComponent, TerminalHyperlinkComponent(emptyParsingResults()))
    val state = simpleEditor(softWrapEnabled = false, softWrapBuilder = TerminalState.softWrapBuilder, components = components)
    val edited = state.mutate { document.edit(Operation.insertAt(0L, "echo hi\nhi\n", 0L)) }
    assertEquals(3, edited.document.components[TerminalHyperlinkComponent]?.lines?.size)
  }
}
