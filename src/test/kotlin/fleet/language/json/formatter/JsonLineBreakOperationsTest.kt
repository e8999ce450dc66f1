package fleet.language.json.formatter

import andel.operation.composeAll
import andel.text.Text
import andel.text.TextRange
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.language.json.parser.jsonParser
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

class JsonLineBreakOperationsTest {
  @Test
  fun `the line breaks of a JSON document, each made on its text, compose into one operation as the reformat does`() {
    val text = Text.fromString("{\n\"a\": 1,\n        \"b\": [1,\n2],\n  \"c\": {\"d\": true}\n}\n")
    val root = jsonParser.parse(text, null, CancellationToken.NonCancellable).root()
    // as the formatter's line-break pass: one replace operation of the text per op, composed together
    val ops = JsonLineBreakerAndSpacer.createLineBreakingAndSpacingOps(EditorConfigs.empty, text, root, TextRange(0, text.charCount))
      .map { text.view().replaceOperation(it.start.toInt(), it.end.toInt(), it.text) }
    assertEquals("{\n\"a\": 1,\n        \"b\": [\n1,\n2\n],\n  \"c\": {\n\"d\": true\n}\n}\n", composeAll(ops).applyTo(text).toString())
  }
}
