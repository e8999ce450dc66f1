package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.common.settings.querySettingsKey
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.frontendPluginScope
import fleet.frontend.navigation.viewClosingPolicy
import fleet.kernel.onComplete
import fleet.util.bifurcan.List
import fleet.util.logging.logger
import kotlinx.coroutines.launch

private val logger = lazy { logger<TabGroupEntity>() }

// tabsOrder may be unset; an absent order reads as an empty one
internal var TabGroupEntity.order: List<Int>
  get() = tabsOrder ?: List()
  set(value) {
    tabsOrder = value
  }

/**
 * A tab whose parent group does not list it in its order is treated as having no siblings.
 */
val TabEntity.withSiblings: kotlin.collections.List<TabEntity> get() = (parent as? TabGroupEntity)?.takeIf { orderedParent ->
    this.eid in orderedParent.order
}?.tabs ?: listOf(this)

val TabGroupEntity.tabs: kotlin.collections.List<TabEntity> get() {
  return order.mapNotNull {
    entity(it) as? TabEntity
  }
}

fun TabGroupEntity.addTab(changeScope: ChangeScope, tabToAdd: TabEntity, showOpts: ShowOpts) {

  val tabAdded = !tabs.contains(tabToAdd)

  if (tabAdded) {
    tabToAdd.parent = this
    when (val target = showOpts.position) {
      is TabTargetPosition.After -> {
        // A missing anchor, or one not in this order, falls back to appending at the end.
        order = target
          .anchor.takeIf { it.exists() }
          ?.let { order.indexOf(it.eid) }
          ?.takeIf { it != -1 }
          ?.let { index ->
            (order.slice(0, index.toLong() + 1)).addLast(tabToAdd.eid).concat(order.slice(index + 1L, order.size()))
          } ?: order.addLast(tabToAdd.eid)
      }

      is TabTargetPosition.Before -> {
        order = target
          .anchor.takeIf { it.exists() }
          ?.let { order.indexOf(it.eid) }
          ?.takeIf { it != -1 }
          ?.let { index ->
            order.slice(0, index.toLong()).addLast(tabToAdd.eid).concat(order.slice(index.toLong(), order.size()))
          } ?: order.addLast(tabToAdd.eid)
      }

      TabTargetPosition.Head -> order = order.addFirst(tabToAdd.eid)
      TabTargetPosition.Tail -> order = order.addLast(tabToAdd.eid)

      is TabTargetPosition.Replace -> {
        val anchor = target.anchor
        // An anchor from another group cannot be replaced here, so the new tab is appended
        // instead.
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
    // With no active tab yet, the shown tab is forced to dock.
    show(
      changeScope, tabToAdd,
      if (active == null) showOpts.copy(dock = true)
      else showOpts
    )
  }

  // Trimming only follows an actual insertion; re-adding an existing tab never closes others.
  if (tabAdded) {
    trimTabsUpToLimit(changeScope)
  }
  tabToAdd.onMount(changeScope)

  logger.value.trace { "addTab done, group $this order ${order.toList()}" }
}

private fun TabGroupEntity.trimTabsUpToLimit(changeScope: ChangeScope) {
  val tabLimit = querySettingsKey(EditorSettingsKeys.tabLimit).toInt()

  // A limit of zero or less disables trimming.
  if (tabLimit > 0) {
    // Tabs absent from history come first, then the history ones; the leading surplus gets closed
    val tabsFromLRU = order.filterNot { it in history }
    val tabsInOrderAndLRU = (tabsFromLRU + history).mapNotNull { entity(it) as? TabEntity }
    val sortedTabs =
      tabsInOrderAndLRU.filter { it.viewClosingPolicy()?.canBeAutomaticallyClosed?.invoke() != false }
    if (sortedTabs.size > tabLimit) {
      // Surplus from the front of the list: with 12 closable tabs and a limit of 10, the first 2
      // are closed.
      val lastUsed = sortedTabs.take(sortedTabs.size - tabLimit)
      if (lastUsed.isNotEmpty()) {
        // Closing runs only after this change completes, in a separate coroutine, so the tabs are
        // not removed inside the current change.
        changeScope.onComplete {
          frontendPluginScope().launch {
            closeTabs(lastUsed)
          }
        }
      }
    }
  }
}

internal fun leftAndRight(tabsOrder: List<Int>, activeTab: Int): Pair<List<Int>, List<Int>> {
  val activeTabIndex = tabsOrder.indexOf(activeTab)
  // When activeTab is absent indexOf gives -1, so left is empty and right is the whole order.
  val left = tabsOrder.slice(0, activeTabIndex.toLong())
  val right = tabsOrder.slice(activeTabIndex + 1L, tabsOrder.size())
  return Pair(left, right)
}

fun ChangeScope.selectPreviousTab(tabGroup: TabGroupEntity) {
  val active = tabGroup.active
  if (active != null) {
    val (left, right) = leftAndRight(tabGroup.order, active.eid)
    // Wraps around: with nothing to the left, the last tab on the right (the group's last tab) is
    // chosen; a lone tab reselects itself.
    val toShow = if (left.isNotEmpty()) {
      LayoutEntity.byEID(left.last())
    }
    else if (right.isNotEmpty()) {
      LayoutEntity.byEID(right.last())
    }
    else active
    show(this, toShow, ShowOpts(transferFocus = true, containingTabGroup = window(tabGroup)!!))
  }
}

fun ChangeScope.selectNextTab(tabGroup: TabGroupEntity) {
  val active = tabGroup.active
  if (active != null) {
    val (left, right) = leftAndRight(tabGroup.order, active.eid)
    // Wraps around to the first tab of the group when the active tab is last.
    val toShow = if (right.isNotEmpty()) {
      LayoutEntity.byEID(right.first())
    }
    else if (left.isNotEmpty()) {
      LayoutEntity.byEID(left.first())
    }
    else active
    show(this, toShow, ShowOpts(transferFocus = true, containingTabGroup = window(tabGroup)!!))
  }
}

fun ChangeScope.resetPreviewForTab(tab: TabEntity) {
  val tabGroup = tab.tabGroup
  if(tabGroup?.preview == tab) tabGroup.preview = null
}
