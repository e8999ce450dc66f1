/*
 * Markdown node callback that, for every builder and node, returns false and adds nothing to the
 * builder.
 */
package fleet.ai.frontend.testspark.api

import fleet.compose.theme.components.ThemedAnnotatedStringBuilder

import org.intellij.markdown.ast.ASTNode

internal object RenderRenderUnitTestGenerationChunkClosure2x1x1x2 : (ThemedAnnotatedStringBuilder, ASTNode) -> Boolean {
  override fun invoke(builder: ThemedAnnotatedStringBuilder, node: ASTNode): Boolean = false
}
