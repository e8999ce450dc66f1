package fleet.language.kotlin

import andel.text.Text
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.lang.IndentingMode
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.util.CancellationToken
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class KotlinEnterAfterCallCloseTest {
  // The brace-language indent rule gave the line after `    a)` that line's continuation indent, not the call's.
  @Test
  fun `Enter after a call's closing parenthesis on a line of its own arguments takes the indent of the call's line`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val text = Text.fromString("fun f() {\n    bar(\n            a)\n\n}\n")
    val root = createKotlinMarkersParser().parse(text, null, CancellationToken.NonCancellable).root()
    val indent = change { KotlinIndenter().indent(text.toString().indexOf("\n\n") + 1L, root, text, null, TypingSettings.default, IndentingMode.ADJUST_ON_ENTER)?.indent }
    assertEquals("    ", indent)
  }
}
