/*
 * Manages the split tree of window layout panels within a change scope. Opening a split adds a new
 * tab group beside an existing part, nesting a two-way panel when the panel already holds two
 * parts. Closing collapses a panel onto its surviving part: closeSplitAndHidePanelIfNeeded calls
 * closeSplit, which removes the dropped subtree through deleteSplitRecursive, then may hide the
 * panel and show another one. getOrCreateSplit reuses an existing tab group when it can and
 * otherwise calls openNewSplit.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.settings.querySettingsKey
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.navigation.newNavigationHistoryEntity
import fleet.util.EnumSet
import kotlinx.collections.immutable.persistentListOf
import elnovia.ui.components.split.SplitPart

/**
 * Empty means no tab group below has children; split children that no longer exist count as empty,
 * and layout kinds other than these two also count as empty.
 */
private fun splitPartIsEmpty(splitPart: LayoutEntity): Boolean =
  when (splitPart) {
    is TabGroupEntity -> splitPart.children.isEmpty()
    is SplitPanelEntity -> splitPart.splits.all { !it.exists() || splitPartIsEmpty(it) }
    else -> true
  }

fun ChangeScope.closeSplitAndHidePanelIfNeeded(partToClose: LayoutEntity?) {
  if (partToClose == null || !partToClose.exists()) {
    return
  }

  val split = partToClose.parent as? SplitPanelEntity
  // Read before closing because closeSplit rewrites the parent's split list.
  val splitCountBeforeClose = split?.splits?.size

  // Close the split if it is empty and the setting allows it
  if (FleetFrontendSettingsKeys.closeEmptySplit.querySettingsKey() && splitPartIsEmpty(partToClose)) {
    closeSplit(partToClose)
  }

  // If this was the last TabGroup in a single split, hide the panel
  if (partToClose is TabGroupEntity && split != null && splitCountBeforeClose == 1) {
    if ((partToClose.exists().not() || partToClose.tabs.isEmpty()) && split.parent is FleetWindowLayoutEntity) {
      val window = split.parent as FleetWindowLayoutEntity
      split.visible = false // Hide the panel
      val activePanel = window.activeTabGroup
      // When the active tab group is empty, show the first panel that still has tabs
      if (activePanel != null && activePanel.tabs.isEmpty()) {
        // Panels are checked in the order main, left, bottom, right, and the first one holding any
        // tab group with tabs is shown without taking focus.
        val firstNonEmptyPanl = listOf(window.mainPanel, window.leftPanel, window.bottomPanel, window.rightPanel)
          .firstOrNull { it.findTabGroup { tg -> tg.tabs.isNotEmpty() } != null }
        if (firstNonEmptyPanl != null) {
          show(firstNonEmptyPanl, ShowOpts(focus = false, window = window(window)!!))
        }
      }
    }
  }
}

fun ChangeScope.closeSplit(partToClose: LayoutEntity, split: SplitPanelEntity? = null) {
  val splitPanelEntity = split ?: partToClose.parent as? SplitPanelEntity ?: return
  if (!splitPanelEntity.exists()) return

  val window = splitPanelEntity.window() ?: return
  // A panel with a single split is never collapsed, and a part that is not a direct child is
  // ignored.
  if (!splitPanelEntity.splits.contains(partToClose) || splitPanelEntity.splits.size <= 1) return

  val partToKeep = splitPanelEntity.splits.first { it != partToClose }

  // Nested case: the intermediate panel is replaced in its parent by the surviving part at the
  // same position, e.g. parent [P, X] with P this panel becomes [keep, X], and then P is deleted.
  if (splitPanelEntity.parent is SplitPanelEntity) {
    val parentSplitPanel = splitPanelEntity.parent as SplitPanelEntity
    parentSplitPanel.splits = when {
      parentSplitPanel.splits.size == 1 -> listOf(partToKeep)
      parentSplitPanel.splits.indexOf(splitPanelEntity) == 0 -> listOf(partToKeep, parentSplitPanel.splits.last())
      else -> listOf(parentSplitPanel.splits.first(), partToKeep)
    }
    partToKeep.parent = parentSplitPanel
    deleteSplitRecursive(partToClose)
    delete(splitPanelEntity)
  }
  else {
    // A top-level panel stays in place and shrinks to the survivor, which becomes active and is
    // shown without focus.
    splitPanelEntity.splits = listOf(partToKeep)
    splitPanelEntity.activeIndex = 0
    show(partToKeep, ShowOpts(focus = false, window = window))
    deleteSplitRecursive(partToClose)
  }
}

private fun ChangeScope.deleteSplitRecursive(layoutEntity: LayoutEntity) {
  when (layoutEntity) {
    is TabGroupEntity -> delete(layoutEntity)
    else -> {
      // A part that is not a tab group is cast to a split panel, and its children are deleted
      // before the panel itself.
      val splitPanel = layoutEntity as SplitPanelEntity
      splitPanel.splits.forEach { deleteSplitRecursive(it) }
      delete(splitPanel)
    }
  }
}

fun ChangeScope.openNewSplit(
  splitPanel: SplitPanelEntity,
  splitLayout: SplitLayout,
  sourcePart: SplitPart? = null,
  targetPart: SplitPart = SplitPart.SECOND,
): TabGroupEntity {
  // Parented to splitPanel at first and reparented below if a nested panel is built.
  val newTabGroup = new(TabGroupEntity::class) {
    parent = splitPanel
    history = persistentListOf()
    navigationHistory = newNavigationHistoryEntity()
  }

  // With two parts already present, the source part is wrapped together with the new group in a
  // nested panel; e.g. splits [A, B], sourcePart null and targetPart SECOND give partToSplit B and
  // outer [A, [B, new]].
  if (splitPanel.splits.size == 2) {
    val partToSplit = if (sourcePart == SplitPart.FIRST) splitPanel.splits.first() else splitPanel.splits.last()
    val partToKeep = if (sourcePart == SplitPart.FIRST) splitPanel.splits.last() else splitPanel.splits.first()

    new(SplitPanelEntity::class) {
      visible = true
      availableLayouts = EnumSet.allOf<AvailableSplitLayout>()
      // Points at the new tab group's slot.
      activeIndex = if (targetPart == SplitPart.FIRST) 0 else 1
      this.splitLayout = splitLayout
      lastSplitRatio = 0.5f
      splits = if (targetPart == SplitPart.FIRST) listOf(newTabGroup, partToSplit) else listOf(partToSplit, newTabGroup)
      parent = splitPanel
    }.apply {
      partToSplit.parent = this
      newTabGroup.parent = this

      splitPanel.splits = if (sourcePart == SplitPart.FIRST) listOf(this, partToKeep) else listOf(partToKeep, this)
    }
  } else {
    // With fewer than two parts, the new group is added at the front or the end of the existing
    // list.
    splitPanel.splitLayout = splitLayout
    splitPanel.splits = if (targetPart == SplitPart.FIRST) listOf(newTabGroup).plus(splitPanel.splits) else splitPanel.splits.plus(newTabGroup)
  }

  return newTabGroup
}

fun ChangeScope.getOrCreateSplit(splitPanel: SplitPanelEntity): TabGroupEntity =
  if (splitPanel.splits.size == 1) {
    openNewSplit(splitPanel, splitPanel.splitLayout)
  } else {
    // Otherwise returns a tab group that is not the first split itself.
    splitPanel.findTabGroup { it != splitPanel.splits.first() }!!
  }
