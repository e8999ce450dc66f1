/*
 * Renders one tooltip header for each daemon error message inside a column, and wraps each header
 * in its own state scope.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.ColumnScope
import fleet.frontend.code.documentation.DaemonTooltipData
import elnovia.ElnoviaContext
import elnovia.impl.enterScope
import elnovia.impl.exitScope

internal class DocumentationViewErrorsViewClosure1x1(val errorMessages: List<DaemonTooltipData>) : Function1<ColumnScope, Unit> {


  override fun invoke(column: ColumnScope) {
    for (message in errorMessages) {
      // The column receiver must also be an ElnoviaContext, or the cast throws ClassCastException.
      val context = column as ElnoviaContext
      // each header is rendered in a scope keyed by its message
      context.elnoviaState?.enterScope(message)
      context.daemonTooltipHeader(message)
      // Each enterScope is paired with an exitScope; when elnoviaState is null both calls are
      // skipped and the header still renders.
      context.elnoviaState?.exitScope()
    }
  }

}
