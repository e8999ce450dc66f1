package fleet.language.css

import andel.text.Text
import fleet.frontend.lang.SymbolTree
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.symbolTree
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.CancellationToken
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class CssSymbolsTest {
  // The CSS parser marked only the declaration blocks, so a CSS file had no rulesets and no symbols.
  @Test
  fun `the rulesets of a CSS file are its symbols`() {
    val source = "body {\n    margin: 0;\n}\n\n.header h1, .footer {\n    font-size: 2em;\n}\n\n@media (max-width: 600px) {\n    .header {\n        display: none;\n    }\n}\n"
    val kernel = Transactor()
    kernel.changeBlocking { ContributionScopeImpl(this, PluginScope(CssPlugin, EmptyCoroutineContext)).nodeAspects { cssNodeAspects() } }
    val ast = cssParser.parse(Text.fromString(source), null, CancellationToken.NonCancellable)
    fun SymbolTree.all(): List<String?> = children.flatMap { listOf(it.presentation) + it.all() }
    val symbols = kernel.changeBlocking { symbolTree(listOf(ast.root()), mapOf(cssId to nodeToAspect(cssId, ast)!!)).all() }
    assertEquals(listOf("body", ".header h1, .footer", ".header"), symbols)
  }
}
