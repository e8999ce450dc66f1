/*
 * Renders the header part of a documentation popup as a composable over an ElnoviaContext. When
 * hasHeader is true, it stacks the error list and the HTML definition in a column. A separator
 * goes between them only when both are present. When hasHeader is false, nothing is drawn.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.layout.outset
import fleet.frontend.code.documentation.BaseDocEntity
import fleet.frontend.code.documentation.DaemonTooltipData
import elnovia.ElnoviaContext
import elnovia.ui.components.awt.Hyperlink
import elnovia.ui.components.awt.html
import elnovia.ui.events.HandlerScope

internal class DocumentationViewDocumentationViewClosure3x1(
  private val hasHeader: Boolean,
  private val errorMessages: List<DaemonTooltipData>,
  private val fixes: MutableState<List<DaemonFix>?>,
  private val popupEntity: BaseDocEntity,
  private val definition: String?,
  private val padding: Dp,
  private val documentationStyleSheet: String?,
  private val openDocumentationHyperlink: (HandlerScope, Hyperlink) -> Unit
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(documentationLayout: ElnoviaContext) {
    if (hasHeader) {
      // IntrinsicSize.Max sizes the column to the widest child's maximum intrinsic width. widthIn
      // keeps the column at least 300 dp wide, and children are spaced 8 dp apart.
      documentationLayout.Column(
        Modifier.width(IntrinsicSize.Max).widthIn(min = 300.dp),
        Arrangement.spacedBy(8.dp)
      ) {
        if (errorMessages.isNotEmpty()) {
          // fixes is passed on as the MutableState itself rather than its current value, so
          // ErrorsView works with the same state object the caller holds.
          documentationLayout.ErrorsView(errorMessages, fixes, popupEntity)
        }
        if (definition != null) {
          // The separator is drawn only when errors come before the definition, so a definition
          // shown alone has no separator above it.
          if (errorMessages.isNotEmpty()) {
            // outset(horizontal = padding) lets the separator extend past the padding at its sides.
            horizontalSeparator(Modifier.fillMaxWidth().outset(horizontal = padding))
          }
          documentationLayout.html(text = definition, styleSheet = documentationStyleSheet, onHyperlink = openDocumentationHyperlink)
        }
      }
    }
  }
}
