/*
 * Looks up the tooltip text for a terminal tab. It goes from the tab's run node, past sequential
 * wrappers, to the shared tooltip entity attached to that node.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.run.impl.TerminalTooltipTextSharedEntity
import fleet.common.run.impl.skipSequentialRunNodeEntity

internal class TerminalTabEntityUpdateTerminalTooltipTextClosure2x1(private val terminalEntity: TerminalTabEntity) : () -> String? {
  override fun invoke(): String? {
    // A request without a run node returns null at once, before any entity lookup.
    val parent = terminalEntity.runTaskRequestEntity.runNodeEntity?.skipSequentialRunNodeEntity()
                 ?: return null
    // Also null when no TerminalTooltipTextSharedEntity has this node as its parent.
    return entityOnNonUniqueAttribute(TerminalTooltipTextSharedEntity.parentAttr, parent)?.tooltipText
  }
}
