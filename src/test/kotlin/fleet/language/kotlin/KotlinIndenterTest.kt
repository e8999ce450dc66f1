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

class KotlinIndenterTest {
  @Test
  fun `Enter inside a Kotlin block indents one step, also after a statement, and before its closing brace none`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val text = Text.fromString("fun f() {\n    val x = 1\n\n}\n")
    val root = createKotlinMarkersParser().parse(text, null, CancellationToken.NonCancellable).root()
    val indents = change { listOf(10L, 24L, 25L).map { KotlinIndenter().indent(it, root, text, null, TypingSettings.default, IndentingMode.ADJUST_ON_ENTER)?.indent } }
    assertEquals(listOf("    ", "    ", ""), indents)
  }
}
