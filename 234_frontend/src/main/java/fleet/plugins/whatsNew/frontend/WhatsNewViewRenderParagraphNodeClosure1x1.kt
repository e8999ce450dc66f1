/*
 * Fills a themed annotated-string builder with a paragraph's children, passing each child node in
 * sequence order to renderParagraphChild with the same entity.
 */
package fleet.plugins.whatsNew.frontend

import com.jetbrains.rhizomedb.Entity

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder

import elnovia.ByReference

internal class WhatsNewViewRenderParagraphNodeClosure1x1(
  private val childNodes: ByReference<Sequence<SyntaxNode>>,
  private val entity: Entity,
) : (ThemedAnnotatedStringBuilder) -> Unit {

  override fun invoke(p1: ThemedAnnotatedStringBuilder) {
    // The sequence is fetched through the reference on every call, not once at construction.
    for (childNode in childNodes.x) {
      p1.renderParagraphChild(childNode, entity)
    }
  }
}
