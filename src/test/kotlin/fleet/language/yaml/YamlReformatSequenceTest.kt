package fleet.language.yaml

import andel.text.Text
import andel.text.TextRange
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

class YamlReformatSequenceTest {
  // The stand-in YAML lexer took "- " as the sequence marker, so the spacer's one space after the marker made "-  1".
  @Test
  fun `reformatting a yaml sequence keeps one space after each dash`() {
    val source = "a:\n  - 1\n  -   2\n"
    val text = Text.fromString(source)
    val root = createYamlMarkerParser().parse(text, null, CancellationToken.NonCancellable).root()
    val ops = YamlLineBreakerAndSpacer.createLineBreakingAndSpacingOps(EditorConfigs.empty, text, root, TextRange(0, text.charCount))
    val formatted = ops.sortedByDescending { it.start }.fold(source) { s, op -> s.replaceRange(op.start.toInt(), op.end.toInt(), op.text) }
    assertEquals("a:\n  - 1\n  - 2\n", formatted)
  }
}
