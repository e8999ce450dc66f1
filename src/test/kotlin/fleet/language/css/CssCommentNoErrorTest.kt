package fleet.language.css

import andel.text.Text
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

class CssCommentNoErrorTest {
  // The CSS definition named no comment tokens, so the parser took each comment for a token of the code: "Unexpected
  // token" on every comment, and a declaration with a comment in its value lost the value.
  @Test
  fun `comments in a CSS file are no errors`() {
    val source = "/* top */\nbody {\n  /* c */\n  margin: /* v */ 0;\n}\n"
    val root = cssParser.parse(Text.fromString(source), null, CancellationToken.NonCancellable).root()
    assertEquals(emptyList(), root.descendants().filter { it.errorMessage != null }.map { "${it.type} at ${it.startOffset}" }.toList())
  }
}
