package fleet.language.kotlin

import andel.operation.Operation
import andel.text.Text
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals

class KotlinReparseAfterTwoEditsTest {
  // Typing { with two carets in a Kotlin file, then Enter between the braces, gave the lower caret's braces no line
  // of their own: the tree was adjusted to the lower edit, then to the upper one, before it was parsed again, and the
  // token rope kept only the range of the last edit to lex again, so the lower "{}" stayed one placeholder lexeme.
  @Test
  fun `a Kotlin tree adjusted to two edits and parsed again has the tokens of a full parse`() {
    val parser = createKotlinMarkersParser()
    fun leaves(ast: AST<*>) = ast.root().descendants().filter { it.firstChild() == null }.map { "${it.type}@${it.startOffset}" }.toList()
    val text0 = Text.fromString("fun f() {\n    val a = 1 + g\n    val b = 2 + g\n}\n")
    val tree0 = parser.parse(text0, null, CancellationToken.NonCancellable)
    // "{}" typed after the lower g, then "x" after the upper one
    val edit1 = Operation.insertAt(text0.toString().lastIndexOf("g\n") + 1L, "{}", text0.charCount)
    val text1 = edit1.applyTo(text0)
    val edit2 = Operation.insertAt(text1.toString().indexOf("g\n") + 1L, "x", text1.charCount)
    val text2 = edit2.applyTo(text1)
    val adjusted = tree0.adjust(text0, text1, edit1).adjust(text1, text2, edit2)
    assertEquals(leaves(parser.parse(text2, null, CancellationToken.NonCancellable)), leaves(parser.parse(text2, adjusted, CancellationToken.NonCancellable)))
  }
}
