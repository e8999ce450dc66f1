package fleet.frontend.layout

import fleet.common.log
import fleet.frontend.actions.reportedOwner

/** Reports that [tab] is being closed, when it stands in one of the panels of its window. */
fun reportClosingToolEntity(tab: TabEntity) {
  val position = (tab.parent as? TabGroupEntity)?.toToolPosition() ?: return
  FusLayoutToolEvents.toolClosedEvent.log(reportedOwner(tab), position.name)
}
