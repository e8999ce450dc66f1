/*
 * Models a tab group in the layout tree: a stored order of tab entity ids, an active child, an
 * optional preview tab, and a history list of activated children whose last element is the most
 * recent. showChild, replaceChild and detachChild keep order, active and history consistent as
 * children are activated, swapped or removed. addTab places a tab at a requested position,
 * detaching it from its previous group first, then shows it and trims the group to the tab-limit
 * setting. Every mutation runs inside a ChangeScope.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.common.settings.querySettingsKey
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.frontendPluginScope
import fleet.frontend.navigation.NavigationHistoryEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.viewClosingPolicy
import fleet.kernel.onComplete
import fleet.util.bifurcan.List
import fleet.util.isNotEmpty
import fleet.util.logging.logger
import fleet.util.toBifurcan
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.launch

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

  override fun ChangeScope.showChild(child: LayoutEntity, opts: ShowOpts) {
    if (opts.activate) {
      active = child
      // Removing then re-adding the id keeps history free of duplicates with the most recently
      // activated child last, which detachChild relies on when it picks a successor.
      history = history.builder().apply {
        removeIf { it == child.eid }
        add(child.eid)
      }.build()
      if (opts.savePositionInHistory && child is ViewEntity<*>) {
        child.addToNavigationHistory(this, experimentalNavigation = true)
      }
    }
    if (opts.focusHeader && child is TabEntity) {
      child.headerFocused = true
    }
  }

  override fun replaceChild(changeScope: ChangeScope, oldChild: LayoutEntity, newChild: LayoutEntity, savePositionInHistory: Boolean) {
    super.replaceChild(changeScope, oldChild, newChild, savePositionInHistory)
    val oldIndex = order.indexOf(oldChild.eid)
    // A child missing from order fails here, after the base replaceChild has already run.
    require(oldIndex != -1) { "Replace expects old layout to contain in tabs" }
    order = order.set(oldIndex.toLong(), newChild.eid)
    if (active == oldChild) {
      active = newChild
      with(changeScope) {
        setLayoutShowCounterFromAnotherLayout(newChild, oldChild)
      }
      history = history.builder().apply {
        // Both ids are dropped so the new child ends up once, at the end, even if it already had
        // an entry.
        removeIf { it == newChild.eid || it == oldChild.eid }
        add(newChild.eid)
      }.build()
      if (savePositionInHistory && newChild is ViewEntity<*>) {
        newChild.addToNavigationHistory(changeScope, experimentalNavigation = true)
      }
    }
    else {
      // A replaced inactive child only leaves history; the new child gets no entry until it is
      // activated.
      history = history.removeAll { it == oldChild.eid }
    }
    if (preview == oldChild && newChild is TabEntity) {
      preview = newChild
    }
  }

  override fun detachChild(changeScope: ChangeScope, child: EID) {
    // Splitting around the id leaves it out of both halves, so rejoining them removes it from
    // order.
    val (leftFull, rightFull) = leftAndRight(order, child)
    // Drop tabs whose entities no longer exist
    val left = leftFull.filter { entity(it) != null }.toBifurcan()
    val right = rightFull.filter { entity(it) != null }.toBifurcan()
    order = List.from(left.concat(right))
    history = history.removeAll { it == child || entity(it) == null }
    // A missing active child also triggers a pick. The successor is the newest history entry, else
    // the left neighbour, else the right one: with order [a,b,c], empty history and active b
    // detached, a becomes active.
    if (active?.eid == child || active == null) {
      (history.lastOrNull() ?: left.lastOrNull() ?: right.firstOrNull())?.let(LayoutEntity::byEID).let { newActive ->
        active = newActive
        if (newActive != null) {
          history = history.builder().apply {
            removeIf { it == newActive.eid }
            add(newActive.eid)
          }.build()
          // The focus counter moves only when this group holds focus; the show counter is always
          // updated.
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

    changeScope.closeSplitAndHidePanelIfNeeded(this)
  }
}

/**
 * The logger is created lazily, on the first trace call in addTab.
 */
private val logger = lazy { logger<TabGroupEntity>() }

// tabsOrder may be unset; an absent order reads as an empty one
internal var TabGroupEntity.order: List<Int>
  get() = tabsOrder ?: List()
  set(value) {
    tabsOrder = value
  }

/**
 * Returns the group's tabs only when the parent is a tab group whose order lists this tab;
 * otherwise it returns just this tab.
 */
val TabEntity.withSiblings: kotlin.collections.List<TabEntity> get() = (parent as? TabGroupEntity)?.takeIf { orderedParent ->
    this.eid in orderedParent.order
}?.tabs ?: listOf(this)

val TabGroupEntity.tabs: kotlin.collections.List<TabEntity> get() {
  // Ids with no entity, or whose entity is not a TabEntity, are skipped, so this list can be
  // shorter than order.
  return order.mapNotNull {
    entity(it) as? TabEntity
  }
}

fun TabGroupEntity.addTab(changeScope: ChangeScope, tabToAdd: TabEntity, showOpts: ShowOpts) {

  // An already-present tab skips placement and trimming; it can still be shown and is still
  // mounted.
  val tabAdded = !tabs.contains(tabToAdd)

  if (tabAdded) {
    // A tab from another group leaves that group's order first, so no header of it stays there.
    tabToAdd.parent?.takeIf { it != this }?.detachChild(changeScope, tabToAdd.eid)
    tabToAdd.parent = this
    when (val target = showOpts.position) {
      is TabTargetPosition.After -> {
        // Inserts right after the anchor: order [a,b,c] with anchor b gives [a,b,x,c]. A deleted
        // anchor, or one absent from order, appends instead.
        order = target
          .anchor.takeIf { it.exists() }
          ?.let { order.indexOf(it.eid) }
          ?.takeIf { it != -1 }
          ?.let { index ->
            List.from((order.slice(0, index.toLong() + 1)).addLast(tabToAdd.eid).concat(order.slice(index + 1L, order.size())))
          } ?: order.addLast(tabToAdd.eid)
      }

      is TabTargetPosition.Before -> {
        // Inserts right before the anchor: order [a,b,c] with anchor b gives [a,x,b,c], with the
        // same append fallback.
        order = target
          .anchor.takeIf { it.exists() }
          ?.let { order.indexOf(it.eid) }
          ?.takeIf { it != -1 }
          ?.let { index ->
            List.from(order.slice(0, index.toLong()).addLast(tabToAdd.eid).concat(order.slice(index.toLong(), order.size())))
          } ?: order.addLast(tabToAdd.eid)
      }

      TabTargetPosition.Head -> order = order.addFirst(tabToAdd.eid)
      TabTargetPosition.Tail -> order = order.addLast(tabToAdd.eid)

      is TabTargetPosition.Replace -> {
        val anchor = target.anchor
        // An anchor outside this group is not replaced; the tab is appended. Otherwise
        // replaceChild swaps it into the anchor's slot.
        if (anchor.parent != this) {
          order = order.addLast(tabToAdd.eid)
        }
        else {
          replaceChild(changeScope, anchor, tabToAdd, showOpts.savePositionInHistory)
        }
      }
    }
  }

  // If the tab is explicitly asked to be focused or activated, or the group has no active tab yet, show it.
  if (showOpts.focus || showOpts.activate || active == null) {
    // With no active tab yet, the shown tab is forced to dock and becomes the active one.
    show(
      changeScope, tabToAdd,
      if (active == null) showOpts.copy(open = true, activate = true)
      else showOpts
    )
  }

  if (tabAdded) {
    // Only a newly added tab can push the group over the limit, so trimming runs only then.
    trimTabsUpToLimit(changeScope)
  }
  tabToAdd.onMount(changeScope)

  logger.value.trace { "addTab done, group $this order ${order.toList()}" }
}

private fun TabGroupEntity.trimTabsUpToLimit(changeScope: ChangeScope) {
  // A limit of zero or less turns trimming off.
  val tabLimit = querySettingsKey(EditorSettingsKeys.tabLimit).toInt()

  if (tabLimit > 0) {
    // Tabs absent from history come first, then the history ones; the leading surplus gets closed
    val tabsFromLRU = order.filterNot { it in history }
    val tabsInOrderAndLRU = (tabsFromLRU + history).mapNotNull { entity(it) as? TabEntity }
    val sortedTabs =
      tabsInOrderAndLRU.filter { it.viewClosingPolicy()?.canBeAutomaticallyClosed?.invoke() != false }
    if (sortedTabs.size > tabLimit) {
      // The surplus is taken from the front: with 7 closable tabs and a limit of 5, the first 2
      // are closed, that is tabs absent from history first, then the oldest history entries.
      val lastUsed = sortedTabs.take(sortedTabs.size - tabLimit)
      if (lastUsed.isNotEmpty()) {
        // Closing is launched as a coroutine in the plugin scope once this change completes, not
        // inside the current change.
        changeScope.onComplete {
          frontendPluginScope().launch {
            closeTabs(lastUsed)
          }
        }
      }
    }
  }
}

/**
 * Returns the ids before and after the given one, excluding it.
 */
internal fun leftAndRight(tabsOrder: List<Int>, activeTab: Int): Pair<List<Int>, List<Int>> {
  val activeTabIndex = tabsOrder.indexOf(activeTab)
  val left = tabsOrder.slice(0, activeTabIndex.toLong())
  val right = tabsOrder.slice(activeTabIndex + 1L, tabsOrder.size())
  return Pair(left, right)
}

fun ChangeScope.selectPreviousTab(tabGroup: TabGroupEntity) {
  val active = tabGroup.active
  if (active != null) {
    val (left, right) = leftAndRight(tabGroup.order, active.eid)
    // Shows the left neighbour; from the first tab it wraps to the last, and a lone tab re-shows
    // itself.
    val toShow = if (left.isNotEmpty()) {
      LayoutEntity.byEID(left.last())
    }
    else if (right.isNotEmpty()) {
      LayoutEntity.byEID(right.last())
    }
    else active
    // The group must belong to a window, or the !! throws.
    show(this, toShow, ShowOpts(focus = true, window = window(tabGroup)!!))
  }
}

fun ChangeScope.selectNextTab(tabGroup: TabGroupEntity) {
  val active = tabGroup.active
  if (active != null) {
    val (left, right) = leftAndRight(tabGroup.order, active.eid)
    // Shows the right neighbour; from the last tab it wraps to the first.
    val toShow = if (right.isNotEmpty()) {
      LayoutEntity.byEID(right.first())
    }
    else if (left.isNotEmpty()) {
      LayoutEntity.byEID(left.first())
    }
    else active
    show(this, toShow, ShowOpts(focus = true, window = window(tabGroup)!!))
  }
}

fun ChangeScope.resetPreviewForTab(tab: TabEntity) {
  val tabGroup = tab.tabGroup
  // Preview is cleared only when this tab is the group's preview tab.
  if(tabGroup?.preview == tab) tabGroup.preview = null
}
