package fleet.frontend.lang

import andel.operation.Operation
import andel.text.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import fleet.ast.AST
import fleet.ast.Parser
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.util.CancellationToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class AstOfEachTextTest {
  private class Tree(val text: String) : AST<Nothing> {
    override fun root(): SyntaxNode = error("not walked")
    override fun adjust(oldText: Text, newText: Text, edit: Operation): AST<Nothing> = this
  }

  // After a quick second edit the colours stayed those of the first text: only its parse was waited for.
  @Test
  fun `the editor's syntax follows the tree of each new text`() {
    val parser = object : Parser {
      override fun parse(text: Text, adjustedTree: AST<*>?, cancellationToken: CancellationToken): AST<*> {
        Thread.sleep(300) // parsing takes a while: the view composes the new text before its tree is ready
        return Tree(text.toString())
      }
    }
    val scope = CoroutineScope(Dispatchers.Default)
    val container = mutableStateOf(ASTContainer.new(scope, Text.fromString("one"), parser))
    var shown: String? = null
    lateinit var scene: ImageComposeScene
    fun settle() = repeat(40) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) }; Thread.sleep(10) }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(10, 10)
      scene.setContent { shown = (ElnoviaContext.Root.resolve(container.value) as Tree?)?.text }
    }
    SwingUtilities.invokeAndWait { scene.render(0) }
    // The next text comes while the first one's tree is still being parsed.
    SwingUtilities.invokeAndWait { container.value = ASTContainer.new(scope, Text.fromString("two"), parser) }
    settle()
    assertEquals("two", shown)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
