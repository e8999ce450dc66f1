package fleet.language.javascript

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

class JsSymbolsTest {
  // The JS parser marked only blocks, so a JS or TypeScript file had no symbols.
  @Test
  fun `the functions, classes, members and exported variables of a JS file and the interfaces of a TS file are its symbols`() {
    val js = "import fs from \"fs\";\nexport const limit = 3;\nfunction greet(name, times) {\n    if (times) {\n        return name;\n    }\n}\n" +
             "class Greeter extends Base {\n    count = 0;\n    constructor(name) {\n        this.name = name;\n    }\n" +
             "    static hello() {\n        return greet(1,\n            2);\n    }\n}\n"
    val ts = "interface Shape {\n    area(): number;\n    name: string;\n}\n"
    val kernel = Transactor()
    kernel.changeBlocking { ContributionScopeImpl(this, PluginScope(JSPlugin, EmptyCoroutineContext)).nodeAspects(JSPluginLoadClosure21) }
    fun SymbolTree.all(): List<String?> = children.flatMap { listOf(it.presentation) + it.all() }
    fun symbols(source: String, parser: fleet.ast.Parser, id: fleet.api.workspace.document.LanguageId) = kernel.changeBlocking {
      val ast = parser.parse(Text.fromString(source), null, CancellationToken.NonCancellable)
      symbolTree(listOf(ast.root()), mapOf(id to nodeToAspect(id, ast)!!)).all() to
        ast.root().foldables().map { fold -> listOf(fold.from, fold.to).map { at -> source.take(at.toInt()).count { it == '\n' } } }
          .filter { (from, to) -> from < to }.map { it.first() }.toList()
    }
    assertEquals(listOf("limit", "greet(name, times)", "Greeter", "count", "constructor(name)", "hello()") to listOf(2, 3, 7, 9, 12),
                 symbols(js, jsxParser, jsId))
    assertEquals(listOf("Shape", "area", "name") to listOf(0), symbols(ts, tsParser, tsId))
  }
}
