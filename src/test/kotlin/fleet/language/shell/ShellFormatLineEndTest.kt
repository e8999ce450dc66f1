package fleet.language.shell

import andel.text.Text
import andel.text.TextRange
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

class ShellFormatLineEndTest {
  // The spacer rules after ")" and around ";;" put a space between them and the LINEFEED token after them: the
  // formatted lines ended in a blank.
  @Test
  fun `formatting a case command puts no blank at the end of its lines`() {
    val source = "case \$1 in\na)\n  echo a;;\nesac\n"
    val text = Text.fromString(source)
    val root = ShellParser().parse(text, null, CancellationToken.NonCancellable).root()
    val ops = ShellLineBreakerAndSpacer.createLineBreakingAndSpacingOps(EditorConfigs.empty, text, root, TextRange(0, text.charCount))
    val formatted = ops.sortedByDescending { it.start }.fold(source) { s, op -> s.replaceRange(op.start.toInt(), op.end.toInt(), op.text) }
    assertEquals(listOf("case \$1 in", "a)", "echo a ;;", "esac", ""), formatted.lines().map { it.trimStart() })
  }
}
