/*
 * Draws the collapsed postline group. The first postline is rendered with sorted.size as its count
 * and justIcon passed on unchanged, inside a single scope opened and closed around the call.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

/** Clickable content: renders the first postline together with the total count. */
internal class DaemonPostlinesDaemonPostlineClosure5x1x2(
  private val first: Pair<Long, DaemonDiagnosticsPostline>,
  private val sorted: List<Pair<Long, DaemonDiagnosticsPostline>>,
  private val justIcon: Boolean,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 253)
    context.renderPostline(first.second, sorted.size, justIcon)
    Runtime.exitScope(context)
  }
}
