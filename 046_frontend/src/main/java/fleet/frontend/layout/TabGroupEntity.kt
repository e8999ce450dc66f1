/*
 * Models a tab group in the layout as a database entity. It holds one active child, a history of
 * child eids ordered by activation, an optional preview tab and its own navigation history.
 * showChild, replaceChild and detachChild all edit history by removing an eid before appending it,
 * so the active child's eid ends up last and only once. Every change runs inside a ChangeScope.
 * detachChild first drops deleted entities from order and history, then picks a new active child.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.frontend.navigation.NavigationHistoryEntity
import fleet.frontend.navigation.ViewEntity
import fleet.util.bifurcan.List
import fleet.util.toBifurcan
import kotlinx.collections.immutable.PersistentList

interface TabGroupEntity : LayoutEntity {
  var active: LayoutEntity?

  @Deprecated("Use order")
  var tabsOrder: List<Int>?

  override val focusedChild: LayoutEntity?
    get() = active

  /**
   * Child eids in activation order, with the most recently activated last; detachChild treats the
   * last entry as the best fallback.
   */
  var history: PersistentList<Int>

  /**
   * The navigation history is owned by this group and is deleted together with it.
   */
  @CascadeDelete
  var navigationHistory: NavigationHistoryEntity

  var preview: TabEntity?

  override fun isChildVisible(child: LayoutEntity): Boolean = child == active

  override fun ChangeScope.showChild(child: LayoutEntity, opts: ShowOpts) {
    if (opts.activate) {
      active = child
      // Removing before adding moves the child to the end without a duplicate, e.g. history [3, 5,
      // 7] after showing 5 becomes [3, 7, 5].
      history = history.builder().apply {
        removeIf { it == child.eid }
        add(child.eid)
      }.build()
      if (opts.savePositionInHistory && child is ViewEntity) {
        child.addToNavigationHistory(this, markVisited = true)
      }
    }
    if (opts.focusHeader && child is TabEntity) {
      child.headerFocused = true
    }
  }


  override fun replaceChild(
    changeScope: ChangeScope,
    oldChild: LayoutEntity,
    newChild: LayoutEntity,
    savePositionInHistory: Boolean,
  ) {
    super.replaceChild(changeScope, oldChild, newChild, savePositionInHistory)

    // The new child takes the old child's slot in order, e.g. order [4, 9, 2] replacing 9 with 11
    // becomes [4, 11, 2].
    val oldChildIndex = order.indexOf(oldChild.eid)
    require(oldChildIndex != -1) {
      "Replace expects old layout to contain in tabs"
    }
    order = order.set(oldChildIndex, newChild.eid)

    if (active == oldChild) {
      active = newChild
      changeScope.setLayoutShowCounterFromAnotherLayout(newChild, oldChild)
      history = history.builder().apply {
        // Both eids are removed so the new child is not listed twice if it was already in history.
        removeIf { it == newChild.eid || it == oldChild.eid }
        add(newChild.eid)
      }.build()
      if (savePositionInHistory && newChild is ViewEntity) {
        newChild.addToNavigationHistory(changeScope, markVisited = true)
      }
    }
    else {
      // An inactive old child only leaves history; the new child is not added there.
      history = history.removeAll { it == oldChild.eid }
    }
    if (preview == oldChild && newChild is TabEntity) {
      preview = newChild
    }
  }

  override fun detachChild(changeScope: ChangeScope, child: Int) {
    // Split the order around the child
    val (directOrderUpToChild, orderFromChild) = order.leftAndRight(child)

    // All items before the child, that are still alive (not deleted)
    val aliveDirectOrderUpToChild = directOrderUpToChild
      .filter { entity(it) != null }.toBifurcan()

    // All items after the child, that are still alive (not deleted)
    val aliveOrderFromChild = orderFromChild.filter { entity(it) != null }.toBifurcan()

    // Rebuild the tab group order from the alive items
    order = aliveDirectOrderUpToChild.concat(aliveOrderFromChild)

    // Deleted entities are purged here too, so the fallback below never picks a dead eid from
    // history.
    history = history.removeAll { it == child || entity(it) == null }
    // Adjust Tab selection if the tab being removed is selected or nothing is selected
    if (active?.eid == child || active == null) {
      // Prefers the most recently activated survivor, then the last alive tab before the detached
      // one, then the first alive tab after it; if all are empty, active becomes null.
      val newActive = (history.lastOrNull()
                       ?: aliveDirectOrderUpToChild.lastOrNull()
                       ?: aliveOrderFromChild.firstOrNull())?.let {
        LayoutEntity.byEID(it)
      }
      active = newActive
      if (newActive != null) {
        history = history.builder().apply {
          removeIf { it == newActive.eid }
          add(newActive.eid)
        }.build()
        // The focus counter moves only when the group itself is focused, while the show counter
        // always moves.
        if (isFocused) {
          changeScope.updateLayoutFocusCounter(newActive)
        }
        changeScope.updateLayoutShowCounter(newActive)
        if (newActive is ViewEntity) {
          newActive.addToNavigationHistory(changeScope, markVisited = true)
        }
      }
    }
    // Adjust Tab preview if the tab being removed is previewed
    if (preview?.eid == child) {
      // The preview is cleared only when it is the detached tab.
      preview = null
    }

    // close the split and hide the panel if needed
    changeScope.closeSplitAndHidePanelIfNeeded(this)
  }
}
