/*
 * Draws the parsed licence text by turning the node tree into one annotated string and showing it
 * as multiline, default-style text inside a vertically scrolling column.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.supervisor.impl.dockui.licensing.parser.Node
import fleet.supervisor.impl.dockui.licensing.parser.nodeToAnnotatedString

import elnovia.ElnoviaContext
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

internal class LicenseAgreementDialogLicenseAgreementClosure2x1x2(
  val contentRoot: Node.ParentNode,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext) {
    with(scope) {
      scroll(direction = ScrollDirection.VERTICAL, scrollBarVisibility = ScrollBarVisibility.ALWAYS_VISIBLE) {
        // The end padding leaves eight dp between the text and the scroll bar, which stays shown
        // even when the text fits.
        Column(modifier = (Modifier.padding(end = 8.dp))) {
          // The whole tree is converted on each composition, so the licence appears as one text
          // block rather than one element per node.
          UiText(nodeToAnnotatedString(contentRoot), fontStyle = TextStyleKeys.Default, paragraphStyle = ElnoviaParagraphStyle.Multiline)
        }
      }
    }
  }
}
