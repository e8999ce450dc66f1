package fleet.language.rust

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

class RustLifetimeStructureTest {
  // A lifetime's quote was lexed as a char literal up to the next quote on its line, taking braces and fields with it.
  @Test
  fun `the items of a file with lifetimes are its symbols`() {
    val source = "struct Holder<'a> {\n    name: &'a str,\n}\n\nfn first<'a>(x: &'a str) -> &'static str {\n    'outer: loop { break 'outer; }\n    \"\"\n}\n"
    val kernel = Transactor()
    kernel.changeBlocking { ContributionScopeImpl(this, PluginScope(RustPlugin, EmptyCoroutineContext)).nodeAspects(RustPluginLoadClosure4) }
    val ast = rustParser.parse(Text.fromString(source), null, CancellationToken.NonCancellable)
    fun SymbolTree.all(): List<String?> = children.flatMap { listOf(it.presentation) + it.all() }
    val symbols = kernel.changeBlocking { symbolTree(listOf(ast.root()), mapOf(rustId to nodeToAspect(rustId, ast)!!)).all() }
    assertEquals(listOf("Holder<'a>", "name: &'a str", "first(x: &'a str) -> &'static str"), symbols)
  }
}
