package fleet.language.kotlin

import andel.text.Text
import fleet.frontend.lang.SymbolTree
import fleet.frontend.lang.foldables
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

class KotlinSymbolsAndFoldsTest {
  // The Kotlin parser marked one file node, so the file had no symbols and no folds over lines.
  @Test
  fun `a Kotlin file's classes, functions and properties are its symbols, and their bodies fold`() {
    val source = "class Greeter(val name: String) {\n    val greeting = \"hi\"\n    fun greet(times: Int): String {\n" +
                 "        return greeting\n    }\n}\n\nfun String.size(): Int = length\n"
    val kernel = Transactor()
    kernel.changeBlocking { ContributionScopeImpl(this, PluginScope(KotlinPlugin, EmptyCoroutineContext)).nodeAspects(KotlinPluginLoadClosure4) }
    val ast = createKotlinMarkersParser().parse(Text.fromString(source), null, CancellationToken.NonCancellable)
    fun SymbolTree.all(): List<String?> = children.flatMap { listOf(it.presentation) + it.all() }
    fun line(offset: Long) = source.take(offset.toInt()).count { it == '\n' }
    val (symbols, folds) = kernel.changeBlocking {
      symbolTree(listOf(ast.root()), mapOf(kotlinId to nodeToAspect(kotlinId, ast)!!)).all() to
        ast.root().foldables().map { line(it.from) to line(it.to) }.filter { (from, to) -> from < to }
    }
    assertEquals(listOf("Greeter", "greeting", "greet(times: Int): String", "size(): Int"), symbols)
    assertEquals(listOf(0 to 5, 2 to 4), folds)
  }
}
