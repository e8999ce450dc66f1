/*
 * Draws one unordered-list item in a row: an 8 dp gap, a bullet in the default text style, a 10 dp
 * gap, then the child node rendered as a paragraph for the given entity.
 */
package fleet.plugins.whatsNew.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.Entity

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

internal class WhatsNewViewRenderUListNodeClosure1x1x1(
  private val childNode: SyntaxNode,
  private val entity: Entity,
) : @Composable (RowScope) -> Unit {

  @Composable override fun invoke(p1: RowScope) {
    // The scope must also be an ElnoviaContext, because the paragraph renderer is called on it
    // through a cast.
    with(p1) {
      Spacer(Modifier.width(8.dp))
      UiText("•", style = TextStyleKeys.Default)
      Spacer(Modifier.width(10.dp))
      (this as ElnoviaContext).renderParagraphNode(childNode, entity)
    }
  }
}
