package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

/**
 * Holds the filtered postlines so the box content can lay them out against the measured
 * constraints.
 */
internal class DaemonPostlinesDaemonPostlineClosure4x1(
  private val filtered: List<Pair<Long, DaemonDiagnosticsPostline>>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 246)
    context.BoxWithConstraints(
      content = Runtime.closure(arrayOf<Any?>(filtered), fun BoxWithConstraintsScope.() {
        // The content lambda's receiver is cast back to ElnoviaContext so the postline renders
        // inside the same scope tree; every enterScope here is paired with an exitScope.
        Runtime.enterScope(this as ElnoviaContext, 245)
        (this as ElnoviaContext).daemonPostline(filtered, constraints)
        Runtime.exitScope(this as ElnoviaContext)
      }),
    )
    Runtime.exitScope(context)
  }
}
