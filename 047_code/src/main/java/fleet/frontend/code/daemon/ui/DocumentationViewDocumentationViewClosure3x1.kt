/*
 * Builds the header part of the documentation popup. When a header is wanted, it emits one column
 * holding the error list with its fixes first, then the HTML definition. A separator appears only
 * when both errors and a definition are present. Each child is placed between an enterScope and
 * exitScope pair on the context it is emitted into, and the column's own pair is on the outer
 * context.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.snapshots.SnapshotStateList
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
  private val fixes: SnapshotStateList<DaemonFix>,
  private val popupEntity: BaseDocEntity,
  private val definition: String?,
  private val padding: Dp,
  private val documentationStyleSheet: String,
  private val openDocumentationHyperlink: (HandlerScope, Hyperlink) -> Unit,
) : (ElnoviaContext) -> Unit {
  override fun invoke(p1: ElnoviaContext) {
    // Without a header nothing is rendered here.
    if (hasHeader) {
      elnovia.impl.Runtime.enterScope(p1, 281)
      // IntrinsicSize.Max sizes the column to its widest child's maximum intrinsic width, and
      // widthIn(300.dp) keeps it at least 300 dp wide, so a short definition still gets 300 dp.
      // Children are 8 dp apart. The closure is given every value its body reads.
      p1.Column(
        modifier = Modifier.width(IntrinsicSize.Max).widthIn(300.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        content =
          elnovia.impl.Runtime.closure(
            arrayOf<Any?>(
              errorMessages,
              fixes,
              popupEntity,
              definition,
              padding,
              documentationStyleSheet,
              openDocumentationHyperlink,
            )
          ) {
            // The closure receiver is the column scope, cast to ElnoviaContext so child views can be
            // emitted into it.
            val column = this as ElnoviaContext
            // An empty error list emits nothing here. A definition shown alone then has no
            // separator above it.
            if (errorMessages.isNotEmpty()) {
              elnovia.impl.Runtime.enterScope(column, 278)
              column.ErrorsView(errorMessages, fixes, popupEntity)
              elnovia.impl.Runtime.exitScope(column)
            }

            if (definition != null) {
              // The separator divides the errors from the definition, so it is needed only when
              // both exist. For example, one error with a null definition shows the error list
              // alone.
              if (errorMessages.isNotEmpty()) {
                elnovia.impl.Runtime.enterScope(column, 279)
                column.horizontalSeparator(modifier = Modifier.fillMaxWidth().outset(padding))
                elnovia.impl.Runtime.exitScope(column)
              }

              elnovia.impl.Runtime.enterScope(column, 280)
              // The definition is rendered as HTML with the shared documentation stylesheet, and
              // clicked links are passed to openDocumentationHyperlink.
              column.html(
                text = definition,
                cssStyleSheet = documentationStyleSheet,
                openHyperlink = openDocumentationHyperlink,
              )
              elnovia.impl.Runtime.exitScope(column)
            }
          },
      )
      // Closes the column's scope on the outer context only after all of its children have been
      // emitted.
      elnovia.impl.Runtime.exitScope(p1)
    }
  }
}
