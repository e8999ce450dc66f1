/*
 * Sets the tooltip text of the shared tooltip entity linked to parent. It looks the entity up by
 * its parent attribute and, when one exists, changes only its text. Otherwise it creates a new
 * entity in default part 2.
 */
package fleet.workspace.run.impl.terminal

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists

import fleet.common.run.impl.TerminalTooltipTextSharedEntity

internal class TerminalCreateOrUpdateTerminalTooltipClosure1x1(
  private val parent: Entity,
  private val title: String,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    when (val old = entityOnNonUniqueAttribute(TerminalTooltipTextSharedEntity.parentAttr, parent)) {
      null -> {
        // No entity is created for a parent that no longer exists, so nothing ends up pointing at
        // a missing parent.
        if (parent.exists()) {
          changeScope.withDefaultPart(2) {
            new(TerminalTooltipTextSharedEntity) {
              it[TerminalTooltipTextSharedEntity.parentAttr] = parent
              it[TerminalTooltipTextSharedEntity.tooltipTextAttr] = title
            }
          }
        }
      }
      else -> {
        changeScope.set(old, TerminalTooltipTextSharedEntity.tooltipTextAttr, title)
      }
    }
  }
}
