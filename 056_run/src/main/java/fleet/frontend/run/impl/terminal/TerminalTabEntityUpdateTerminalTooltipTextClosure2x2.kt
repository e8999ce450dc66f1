/*
 * Collects tooltip strings from a flow and writes each one into the terminal tab's tooltipTextAttr
 * inside a change block.
 */
package fleet.frontend.run.impl.terminal

import fleet.kernel.change
import kotlinx.coroutines.flow.FlowCollector

internal class TerminalTabEntityUpdateTerminalTooltipTextClosure2x2(private val terminalEntity: TerminalTabEntity) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    change { terminalEntity[TerminalTabEntity.tooltipTextAttr] = value }
  }
}
