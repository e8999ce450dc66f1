/*
 * Renders one postline, the second half of `first`, via renderPostline, passing the size of
 * `sorted` as the count and `justIcon` unchanged, all inside a single enter/exit scope pair.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class DaemonPostlinesDaemonPostlineClosure5x1x2(
  private val first: Pair<Long, DaemonDiagnosticsPostline>,
  private val sorted: List<Pair<Long, DaemonDiagnosticsPostline>>,
  private val justIcon: Boolean,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 249)
    context.renderPostline(first.component2(), sorted.size, justIcon)
    Runtime.exitScope(context)
  }
}
