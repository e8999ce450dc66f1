package fleet.language.xml

import andel.text.Text
import andel.text.TextRange
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.language.xml.formater.XmlLineBreakerAndSpacer
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

class XmlReformatTagLinesTest {
  // The XML line-break and spacer rules name nodes (a tag, an attribute, a text) beside the token or node before them;
  // the stand-in formatter asked its rules about the two tokens at each gap alone, so none of those rules held.
  @Test
  fun `reformatting xml puts each child tag on its own line and one space before each attribute`() {
    val source = "<root><a   x=\"1\">t</a><b/></root>\n"
    val text = Text.fromString(source)
    val root = xmlParser.parse(text, null, CancellationToken.NonCancellable).root()
    val ops = XmlLineBreakerAndSpacer.createLineBreakingAndSpacingOps(EditorConfigs.empty, text, root, TextRange(0, text.charCount))
    val formatted = ops.sortedByDescending { it.start }.fold(source) { s, op -> s.replaceRange(op.start.toInt(), op.end.toInt(), op.text) }
    assertEquals("<root>\n<a x=\"1\">t</a>\n<b/>\n</root>\n", formatted)
  }
}
