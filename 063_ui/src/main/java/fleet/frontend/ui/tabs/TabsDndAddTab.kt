package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.TabTargetPosition
import fleet.frontend.layout.addTab
import fleet.frontend.layout.order
import fleet.frontend.layout.tabs
import fleet.frontend.layout.window
import fleet.util.toBifurcan

/**
 * The end of a tab drag: [tab] goes into [newGroup] before the tab that stands at [index] there now (the drop gap
 * index), or at the end when [index] is null or past the last tab, and is shown there. A tab that already sits in
 * [newGroup] is moved to that place. A group that belongs to no window only gets the tab into its order.
 */
internal fun ChangeScope.addTab(tab: TabEntity, index: Int?, newGroup: TabGroupEntity) {
  val others = newGroup.tabs.filter { it != tab }
  if (others.size != newGroup.tabs.size) {
    // Taken out first, so that adding it again puts it at the new place.
    newGroup.order = newGroup.order.filter { it != tab.eid }.toBifurcan()
  }
  val anchor = index?.let { others.getOrNull(it) }
  val window = newGroup.window()
  if (window == null) {
    tab.parent = newGroup
    val position = anchor?.let { others.indexOf(it) } ?: others.size
    newGroup.order = (others.take(position).map { it.eid } + tab.eid + others.drop(position).map { it.eid }).toBifurcan()
    return
  }
  val position = if (anchor != null) TabTargetPosition.Before(anchor) else TabTargetPosition.Tail
  newGroup.addTab(this, tab, ShowOpts(window = window, position = position))
}
