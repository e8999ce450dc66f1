/*
 * Renders the documentation body inside a box as HTML styled with the documentation stylesheet.
 * When a header sits above the body, the HTML gets top padding, and a full-width separator is
 * overlaid on the same box. Each emitted view is placed between an enterScope and exitScope pair.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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

internal class DocumentationViewDocumentationViewClosure3x2x1(
  private val hasHeader: Boolean,
  private val content: String,
  private val documentationStyleSheet: String,
  private val openDocumentationHyperlink: (HandlerScope, Hyperlink) -> Unit,
  private val padding: Dp,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(p1: BoxScope) {
    val modifier =
      if (hasHeader) {
        // The gap is 8 dp plus the regular separator thickness. This leaves room for the separator
        // that is drawn at the top of the overlay box further down.
        Modifier.padding(top = 8.dp + Thickness.regular)
      } else {
        Modifier
      }

    // The box scope is cast to ElnoviaContext so the html view can be emitted into it.
    val context = p1 as ElnoviaContext
    elnovia.impl.Runtime.enterScope(context, 282)
    context.html(
      text = content,
      modifier = modifier,
      styleSheet = documentationStyleSheet,
      onHyperlink = openDocumentationHyperlink,
    )
    elnovia.impl.Runtime.exitScope(context)

    // The overlay is emitted after the HTML, so it is layered above it. matchParentSize fits the
    // box to the parent's size without changing that size. Box's default top-start alignment
    // places the separator at the top edge, inside the padded gap.
    if (hasHeader) {
      // The separator box is stretched over the whole parent box.
      context.Box(
        modifier = with(p1) { Modifier.matchParentSize() },
        content =
          elnovia.impl.Runtime.closure(arrayOf<Any?>(padding)) {
            val box = this as ElnoviaContext
            elnovia.impl.Runtime.enterScope(box, 283)
            box.horizontalSeparator(modifier = Modifier.fillMaxWidth().outset(padding))
            elnovia.impl.Runtime.exitScope(box)
          },
      )
    }
  }
}
