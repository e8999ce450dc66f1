package fleet.language.go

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

class GoSymbolsAndFoldsTest {
  // The Go parser marked only blocks and the statements that hold them, so a Go file had no symbols.
  @Test
  fun `a Go file's types, fields, functions and methods are its symbols, and its imports and bodies fold`() {
    val source = "package main\n\nimport (\n\t\"fmt\"\n\t\"strings\"\n)\n\nconst Max = 3\n\ntype Greeter struct {\n\tName, Nick string\n" +
                 "\tTags map[string][]int\n}\n\ntype Shape interface {\n\tArea() float64\n}\n\n" +
                 "func (g *Greeter) Greet(times int, sep ...string) (string, error) {\n\tif times > 0 {\n\t\treturn g.Name, nil\n\t}\n" +
                 "\treturn \"\", nil\n}\n"
    val kernel = Transactor()
    kernel.changeBlocking { ContributionScopeImpl(this, PluginScope(GoPlugin, EmptyCoroutineContext)).nodeAspects(GoPluginLoadClosure5) }
    val ast = goParser.parse(Text.fromString(source), null, CancellationToken.NonCancellable)
    fun SymbolTree.all(): List<String?> = children.flatMap { listOf(it.presentation) + it.all() }
    fun line(offset: Long) = source.take(offset.toInt()).count { it == '\n' }
    val (symbols, folds) = kernel.changeBlocking {
      symbolTree(listOf(ast.root()), mapOf(goId to nodeToAspect(goId, ast)!!)).all() to
        ast.root().foldables().map { line(it.from) to line(it.to) }.filter { (from, to) -> from < to }
    }
    assertEquals(listOf("Max", "Greeter", "Name, Nick: string", "Tags: map[string][]int", "Shape", "Area() float64",
                        "Greet(times int, sep string) (string, error) on *Greeter"), symbols)
    assertEquals(listOf(2 to 5, 9 to 12, 18 to 23, 19 to 21), folds)
  }
}
