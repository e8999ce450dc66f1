package fleet.language.json.formatter

import andel.text.Text
import andel.text.TextRange
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.language.json.parser.jsonParser
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

class JsonLineBreakerAndSpacerTest {
  private fun parse(source: String) = Text.fromString(source).let { it to jsonParser.parse(it, null, CancellationToken.NonCancellable).root() }

  @Test
  fun `reformatting a JSON document breaks, spaces and indents its lines`() {
    val source = """{"a":[1,true],"b" :null}"""
    val (text, root) = parse(source)
    val ops = JsonLineBreakerAndSpacer.createLineBreakingAndSpacingOps(EditorConfigs.empty, text, root, TextRange(0, text.charCount))
    val broken = ops.sortedByDescending { it.start }.fold(source) { s, op -> s.replaceRange(op.start.toInt(), op.end.toInt(), op.text) }
    val (brokenText, brokenRoot) = parse(broken)
    val lines = broken.lines()
    val indents = JsonIndenter.indentRange(0L until lines.size, brokenRoot, brokenText, null, TypingSettings(EditorConfigs.empty)).toMap()
    assertEquals("{\n    \"a\": [\n        1,\n        true\n    ],\n    \"b\": null\n}",
                 lines.mapIndexed { n, line -> indents.getValue(n.toLong()).indent + line }.joinToString("\n"))
  }
}
