package fleet.language.rust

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

class RustSymbolsAndFoldsTest {
  // The Rust parser marked one file node, so a Rust file had no symbols and no folds.
  @Test
  fun `a Rust file's items are its symbols, and their bodies fold`() {
    val source = "use std::{\n    fmt,\n    io,\n};\n\n#[derive(Debug)]\npub struct Greeter {\n    name: String,\n    tags: Vec<(u8, u8)>,\n}\n\n" +
                 "impl fmt::Display for Greeter {\n    fn fmt(&self, f: &mut fmt::Formatter) -> fmt::Result {\n" +
                 "        if true {\n            return Ok(());\n        }\n        Ok(())\n    }\n}\n"
    val kernel = Transactor()
    kernel.changeBlocking { ContributionScopeImpl(this, PluginScope(RustPlugin, EmptyCoroutineContext)).nodeAspects(RustPluginLoadClosure4) }
    val ast = rustParser.parse(Text.fromString(source), null, CancellationToken.NonCancellable)
    fun SymbolTree.all(): List<String?> = children.flatMap { listOf(it.presentation) + it.all() }
    fun line(offset: Long) = source.take(offset.toInt()).count { it == '\n' }
    val (symbols, folds) = kernel.changeBlocking {
      symbolTree(listOf(ast.root()), mapOf(rustId to nodeToAspect(rustId, ast)!!)).all() to
        ast.root().foldables().map { line(it.from) to line(it.to) }.filter { (from, to) -> from < to }
    }
    assertEquals(listOf("Greeter", "name: String", "tags: Vec<(u8, u8)>", "fmt::Display for Greeter",
                        "fmt(&self, f: &mut fmt::Formatter) -> fmt::Result"), symbols)
    assertEquals(listOf(0 to 3, 6 to 9, 11 to 18, 12 to 17, 13 to 15), folds)
  }
}
