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

class LessSymbolsTest {
  // The CSS part registers the presentation of rulesets by CssElementTypes.CSS_RULESET and the LESS parser marks them by
  // CssStubElementTypes.CSS_RULESET, which were two types, so a LESS file had no symbols.
  @Test
  fun `the rulesets of a LESS file are its symbols`() {
    val source = "@pad: 2px;\nbody {\n    margin: @pad;\n    .header h1, .footer {\n        font-size: 2em;\n    }\n}\n"
    val kernel = Transactor()
    kernel.changeBlocking { ContributionScopeImpl(this, PluginScope(CssPlugin, EmptyCoroutineContext)).nodeAspects { cssNodeAspects() } }
    val ast = lessParser.parse(Text.fromString(source), null, CancellationToken.NonCancellable)
    fun SymbolTree.all(): List<String?> = children.flatMap { listOf(it.presentation) + it.all() }
    val symbols = kernel.changeBlocking { symbolTree(listOf(ast.root()), mapOf(LessId to nodeToAspect(LessId, ast)!!)).all() }
    assertEquals(listOf("@pad", "body", ".header h1, .footer"), symbols)
  }
}
