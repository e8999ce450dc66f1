package fleet.language.java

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

class JavaSymbolsAndFoldsTest {
  // The Java parser marked one node over the file, so the file had no symbols and no folds.
  @Test
  fun `a Java file's classes, methods and fields are its symbols, and their bodies fold`() {
    val source = "import a.B;\nimport a.C;\n\n@Deprecated\npublic class Main<T> {\n    private int count = 0;\n" +
                 "    public Main(int count) {\n    }\n    <K> java.util.List<K> greet(String who) throws Exception {\n" +
                 "        if (who != null) {\n            return null;\n        }\n        return null;\n    }\n}\n"
    val kernel = Transactor()
    kernel.changeBlocking { ContributionScopeImpl(this, PluginScope(JavaPlugin, EmptyCoroutineContext)).nodeAspects(JavaPluginLoadClosure3) }
    val ast = javaMarkerParser.parse(Text.fromString(source), null, CancellationToken.NonCancellable)
    fun SymbolTree.all(): List<String?> = children.flatMap { listOf(it.presentation) + it.all() }
    fun line(offset: Long) = source.take(offset.toInt()).count { it == '\n' }
    val (symbols, folds) = kernel.changeBlocking {
      symbolTree(listOf(ast.root()), mapOf(javaId to nodeToAspect(javaId, ast)!!)).all() to
        ast.root().foldables().map { line(it.from) to line(it.to) }.filter { (from, to) -> from < to }
    }
    assertEquals(listOf("Main", "count: int", "Main(int count)", "greet(String who): java.util.List<K>"), symbols)
    assertEquals(listOf(0 to 1, 4 to 14, 6 to 7, 8 to 13, 9 to 11), folds)
  }
}
