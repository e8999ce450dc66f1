/*
 * Draws an entity's title line in an Elnovia context as header2 text that can wrap across lines.
 */
package fleet.plugins.devkit.frontend.db

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext

internal class DatabaseViewerEntityEntityDataViewClosure1x1x1(
  private val ident: String,
  private val entityId: Int,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // For ident "Foo" and id 42 the text reads "Foo [42] (P)", where P is whatever
    // presentablePartition returns for 42.
    context.UiText(buildString {
      append("$ident [$entityId]")
      append(" (")
      append(presentablePartition(entityId))
      append(")")
    }, style = TextStyleKeys.header2, paragraphStyle = ElnoviaParagraphStyle.multiline)
  }
}
