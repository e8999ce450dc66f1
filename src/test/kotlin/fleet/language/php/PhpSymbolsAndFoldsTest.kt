package fleet.language.php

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

class PhpSymbolsAndFoldsTest {
  // The PHP parser marked one file node, so a PHP file had no symbols and no folds.
  @Test
  fun `a PHP file's classes, fields, methods and functions are its symbols, and its uses and bodies fold`() {
    val source = "<?php\nuse App\\A;\nuse App\\B;\n\n#[Entity]\nfinal class Greeter\n{\n    private ?string \$name = null, \$nick;\n" +
                 "    const MAX = 3;\n\n    public function greet(int \$times): string\n    {\n        if (\$times > 0) {\n" +
                 "            return \"hi\";\n        }\n        return '';\n    }\n}\n\nfunction main()\n{\n    echo 1;\n}\n"
    val kernel = Transactor()
    kernel.changeBlocking { ContributionScopeImpl(this, PluginScope(PhpPlugin, EmptyCoroutineContext)).nodeAspects(PhpPluginLoadClosure5) }
    val ast = phpParser.parse(Text.fromString(source), null, CancellationToken.NonCancellable)
    fun SymbolTree.all(): List<String?> = children.flatMap { listOf(it.presentation) + it.all() }
    fun line(offset: Long) = source.take(offset.toInt()).count { it == '\n' }
    val (symbols, folds) = kernel.changeBlocking {
      symbolTree(listOf(ast.root()), mapOf(PhpId to nodeToAspect(PhpId, ast)!!)).all() to
        ast.root().foldables().map { line(it.from) to line(it.to) }.filter { (from, to) -> from < to }
    }
    assertEquals(listOf("Greeter", "\$name", "\$nick", "greet", "main"), symbols)
    assertEquals(listOf(1 to 2, 6 to 17, 11 to 16, 12 to 14, 20 to 22), folds)
  }
}
