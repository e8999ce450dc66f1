package fleet.ai.frontend.markdown

import fleet.compose.theme.components.ThemedAnnotatedStringBuilder

import org.intellij.markdown.ast.ASTNode

// Custom visitor that handles no node and always returns false
internal object SimpleMarkdownSimpleMarkdownClosure : (ThemedAnnotatedStringBuilder, ASTNode) -> Boolean {
  /**
   * Returning false for every node means this visitor claims nothing, so every node falls through
   * to default rendering.
   */
  override fun invoke(builder: ThemedAnnotatedStringBuilder, node: ASTNode): Boolean {
    return false
  }
}
