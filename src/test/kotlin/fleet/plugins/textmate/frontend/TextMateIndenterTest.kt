package fleet.plugins.textmate.frontend

import andel.text.Text
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.IndentingMode
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import org.jetbrains.plugins.textmate.language.preferences.IndentationRules
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class TextMateIndenterTest {
  @Test
  fun `Enter after an opening line of a TextMate bundle's language indents one step more`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val indenter = TextMateIndenter(IndentationRules("\\{\\s*$", "^\\s*\\}", null, null))
    val text = Text.fromString("  if x {\n\n  y\n")
    val indents = change { listOf(9L, 11L).map { indenter.doIndent(it, text, null, EditorConfigs.empty, IndentingMode.ADJUST_ON_ENTER).indent } }
    assertEquals(listOf("      ", "  "), indents)
  }
}
