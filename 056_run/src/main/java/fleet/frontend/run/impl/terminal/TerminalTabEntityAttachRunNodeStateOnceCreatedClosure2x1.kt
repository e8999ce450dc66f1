/*
 * Predicate that becomes true once the request has a run node or an error.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.api.RunTaskRequestEntity

internal class TerminalTabEntityAttachRunNodeStateOnceCreatedClosure2x1(private val request: RunTaskRequestEntity) : () -> Boolean {
  override fun invoke(): Boolean = request.runNodeEntity != null || request.error != null
}
