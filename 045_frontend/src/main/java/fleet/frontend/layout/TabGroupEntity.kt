package fleet.frontend.layout

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.entity
import fleet.frontend.navigation.NavigationHistoryEntity
import fleet.frontend.navigation.ViewEntity
import fleet.util.bifurcan.List
import fleet.util.toBifurcan
import kotlinx.collections.immutable.PersistentList

interface TabGroupEntity : LayoutEntity {
  @Deprecated("Use order")
  var tabsOrder: List<EID>?

  var active: LayoutEntity?

  var preview: TabEntity?

  var history: PersistentList<EID>

  @CascadeDelete
  var navigationHistory: NavigationHistoryEntity

  override val focusedChild: LayoutEntity?
    get() = active

  override fun isChildVisible(child: LayoutEntity): Boolean = child == active

  /**
   * Activating a child moves its EID to the end of history, so history holds each EID at most once
   * and the last entry is the most recently activated child.
   */
  override fun ChangeScope.showChild(child: LayoutEntity, opts: ShowOpts) {
    if (opts.activate) {
      active = child
      history = history.builder().apply {
        removeIf { it == child.eid }
        add(child.eid)
      }.build()
      if (opts.savePositionInHistory && child is ViewEntity<*>) {
        child.addToNavigationHistory(this, experimentalNavigation = true)
      }
    }
    // Header focus is applied even when the child is not activated.
    if (opts.focusHeader && child is TabEntity) {
      child.headerFocused = true
    }
  }

  override fun replaceChild(changeScope: ChangeScope, oldChild: LayoutEntity, newChild: LayoutEntity, savePositionInHistory: Boolean) {
    super.replaceChild(changeScope, oldChild, newChild, savePositionInHistory)
    // The new child takes the old child's slot, so tab position is preserved; replacing a child
    // that is not in order fails the require.
    val oldIndex = order.indexOf(oldChild.eid)
    require(oldIndex != -1) { "Replace expects old layout to contain in tabs" }
    order = order.set(oldIndex, newChild.eid)
    if (active == oldChild) {
      active = newChild
      with(changeScope) {
        setLayoutShowCounterFromAnotherLayout(newChild, oldChild)
      }
      history = history.builder().apply {
        // Both EIDs are removed before appending, so a new child already present in history is not
        // left duplicated.
        removeIf { it == newChild.eid || it == oldChild.eid }
        add(newChild.eid)
      }.build()
      if (savePositionInHistory && newChild is ViewEntity<*>) {
        newChild.addToNavigationHistory(changeScope, experimentalNavigation = true)
      }
    }
    else {
      // An inactive replaced child just leaves history; the new child gains no history entry until
      // it is activated.
      history = history.removeAll { it == oldChild.eid }
    }
    if (preview == oldChild && newChild is TabEntity) {
      preview = newChild
    }
  }

  override fun detachChild(changeScope: ChangeScope, child: EID) {
    // Neighbours are split around the detached EID so a fallback active tab can be chosen from the
    // left first, then the right.
    val (leftFull, rightFull) = order.leftAndRight(child)
    // Drop tabs whose entities no longer exist
    val left = leftFull.filter { entity(it) != null }.toBifurcan()
    val right = rightFull.filter { entity(it) != null }.toBifurcan()
    order = left.concat(right)
    // Stale EIDs are purged here too, so the lastOrNull below never resolves to a deleted entity.
    history = history.removeAll { it == child || entity(it) == null }
    // A null active is repaired as well, not only when the detached child was active.
    if (active?.eid == child || active == null) {
      (history.lastOrNull() ?: left.lastOrNull() ?: right.firstOrNull())?.let(LayoutEntity::byEID).let { newActive ->
        active = newActive
        if (newActive != null) {
          history = history.builder().apply {
            removeIf { it == newActive.eid }
            add(newActive.eid)
          }.build()
          if (isFocused) {
            changeScope.updateLayoutFocusCounter(newActive)
          }
          changeScope.updateLayoutShowCounter(newActive)
          if (newActive is ViewEntity<*>) {
            newActive.addToNavigationHistory(changeScope, experimentalNavigation = true)
          }
        }
      }
    }
    if (preview?.eid == child) {
      preview = null
    }

    // Runs last, after order and active are updated, so it sees the group's final state.
    changeScope.closeSplitAndHidePanelIfNeeded(this)
  }
}
