/*
 * Composable column content that renders one tooltip header per error entry, in list order.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope

import fleet.frontend.code.documentation.DaemonTooltipData

import elnovia.ElnoviaContext
import elnovia.scope

internal class DocumentationViewErrorsViewClosure1x1(
  private val errorMessages: List<DaemonTooltipData>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    // An empty list renders nothing, and equal messages get the same scope key.
    for (message in errorMessages) {
      // each message gets its own scope keyed by the message itself
      ((column as? ElnoviaContext) ?: ElnoviaContext.Root).scope(message) {
        daemonTooltipHeader(message)
      }
    }
  }
}
