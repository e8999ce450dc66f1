/*
 * Holds an integer level together with a Markdown AST node as an immutable data class.
 */
package fleet.ai.frontend.markdown

import org.intellij.markdown.ast.ASTNode

internal data class HeaderInfo(
  val level: Int,
  val child: ASTNode
)
