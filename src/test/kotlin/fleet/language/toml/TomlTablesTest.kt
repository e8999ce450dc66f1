package fleet.language.toml

import andel.text.Text
import fleet.frontend.lang.SymbolTree
import fleet.frontend.lang.symbolTree
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.CancellationToken
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class TomlTablesTest {
  // The TOML parser marked one file node, so a TOML file had no tables and no symbols.
  @Test
  fun `the tables of a TOML file are its symbols`() {
    val source = "title = \"x\"\n\n[package]\nname = \"demo\"\nmatrix = [\n  [1, 2],\n]\n\n[[bin]]\nname = \"a\"\n\n[tool.\"my-tool\"]\nx = 1\n"
    val kernel = Transactor()
    val pluginScope = PluginScope(TomlPlugin, EmptyCoroutineContext)
    kernel.changeBlocking { val scope = ContributionScopeImpl(this, pluginScope); with(TomlPlugin()) { scope.load(pluginScope) } }
    val ast = tomlParser.parse(Text.fromString(source), null, CancellationToken.NonCancellable)
    fun SymbolTree.all(): List<String?> = children.flatMap { listOf(it.presentation) + it.all() }
    val symbols = kernel.changeBlocking { symbolTree(listOf(ast.root()), mapOf(TomlId to nodeToAspect(TomlId, ast)!!)).all() }
    assertEquals(listOf("package", "bin", "tool.\"my-tool\""), symbols)
  }
}
