/*
 * Shows the filtered postlines inside a BoxWithConstraints, so daemonPostline gets the box's
 * measured constraints. An outer scope wraps the whole box and a nested scope wraps only the
 * content, each opened and closed in a matching pair.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

/** Lays out the filtered postlines inside a BoxWithConstraints and hands its constraints on. */
internal class DaemonPostlinesDaemonPostlineClosure4x1(
  private val filtered: List<Pair<Long, DaemonDiagnosticsPostline>>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 250)
    val content: @Composable (BoxWithConstraintsScope) -> Unit = { scope ->
      val scopeContext = scope as ElnoviaContext
      Runtime.enterScope(scopeContext, 249)
      scopeContext.daemonPostline(filtered, scope.constraints)
      Runtime.exitScope(scopeContext)
    }
    // Runtime.closure takes filtered, the only outside value the content lambda reads.
    context.BoxWithConstraints(
      content = Runtime.closure(arrayOf<Any?>(filtered), content),
    )
    Runtime.exitScope(context)
  }
}
