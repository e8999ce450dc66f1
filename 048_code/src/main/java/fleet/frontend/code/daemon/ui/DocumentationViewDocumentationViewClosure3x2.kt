/*
 * Renders the documentation body as HTML when content is non-null and draws nothing otherwise.
 * When hasHeader is true, the HTML is pushed down by the regular separator thickness plus 8 dp. A
 * full-width separator is then overlaid at the top of the box, so it fills that gap between the
 * header above and the body.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.layout.outset
import elnovia.ElnoviaContext
import elnovia.ui.components.awt.Hyperlink
import elnovia.ui.components.awt.html
import elnovia.ui.events.HandlerScope

internal class DocumentationViewDocumentationViewClosure3x2(
  private val content: String?,
  private val hasHeader: Boolean,
  private val documentationStyleSheet: String?,
  private val openDocumentationHyperlink: (HandlerScope, Hyperlink) -> Unit,
  private val padding: Dp
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(documentationLayout: ElnoviaContext) {
    // Copying the property into a local lets the null check smart-cast it to String for the html
    // call below.
    val content = content
    if (content != null) {
      // propagateMinConstraints passes the box's minimum size constraints down to its children.
      documentationLayout.Box(contentAlignment = Alignment.TopCenter, propagateMinConstraints = true) {
        val modifier = if (hasHeader) Modifier.padding(top = Thickness.regular + 8.dp) else Modifier
        documentationLayout.html(modifier = modifier,
             text = content,
             styleSheet = documentationStyleSheet,
             onHyperlink = openDocumentationHyperlink)
        if (hasHeader) {
          // matchParentSize makes this overlay take the box's size after the HTML is measured,
          // without changing that size.
          Box(modifier = Modifier.matchParentSize()) {
            horizontalSeparator(Modifier.fillMaxWidth().outset(horizontal = padding))
          }
        }
      }
    }
  }
}
