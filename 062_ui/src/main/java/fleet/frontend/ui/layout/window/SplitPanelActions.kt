/*
 * Defines the editor's split-layout actions: unsplitting, splitting right or down, and moving
 * focus or the current tab between splits. Each action builder reads window, split panel, tab and
 * file context through required or optional, then hands the values to a closure object through
 * intentDynamic, intentCallback or dynamic. The shared helpers work on the split tree: unsplit
 * merges a panel's last part into its first part, and recursivelyUnsplit runs that merge
 * bottom-up. canSplitThisWay decides whether a panel may split in a given direction, and
 * hasLessThanTwoLeaves counts leaf groups, stopping early.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.actions.actions
import fleet.frontend.actions.intentCallback
import fleet.frontend.actions.intentDynamic
import fleet.frontend.layout.AvailableSplitLayout
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitLayout
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.addTab
import fleet.frontend.layout.closeSplit
import fleet.frontend.layout.findLastLeaf
import fleet.frontend.layout.tabs
import fleet.frontend.layout.windowPanel
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.currentLocation
import fleet.frontend.navigation.findExistingView
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.FleetActionIds
import elnovia.model.buildAction

/**
 * Registers the split actions with this contribution scope; builders whose closures need a plugin
 * scope receive contributorScope, the direction-based ones take none.
 */
fun ContributionScope.splitActions() {
    actions(
        unsplitAction(contributorScope),
        unsplitAllAction(contributorScope),
        twoColumnLayoutAction(),
        twoRowLayoutAction(),
        focusFirstSplitViewAction(contributorScope),
        focusLastSplitViewAction(contributorScope),
        focusNextSplitViewAction(contributorScope),
        focusPreviousSplitViewAction(contributorScope),
        focusRightSplitViewAction(),
        focusLeftSplitViewAction(),
        focusTopSplitViewAction(),
        focusBottomSplitViewAction(),
        moveTabToFirstSplitAction(contributorScope),
        moveTabToLastSplitAction(contributorScope),
        moveTabToNextSplitAction(contributorScope),
        moveTabToPreviousSplitAction(contributorScope),
        moveTabToRightSplitViewAction(),
        moveTabToLeftSplitViewAction(),
        moveTabToTopSplitViewAction(),
        moveTabToBottomSplitViewAction(),
    )
}

private fun unsplitAction(pluginScope: PluginScope): Action = buildAction(FleetActionIds.Unsplit.id, "Unsplit") {
    val window = required(FleetDataKeys.window)
    val splitPanelEntity = required(FleetDataKeys.splitPanelEntity)
    // The tab entity is required, but its value is not passed to the closure.
    required(FleetDataKeys.tabEntity)
    intentDynamic(SplitPanelActionsUnsplitActionClosure1x1(splitPanelEntity, pluginScope, window))
}

/**
 * Merges the last part of the panel into the first. For example, with splits [A, P] where P is a
 * panel holding groups C and D, the view tabs of C and D are added to A, A's active tab is reset,
 * and P is closed. When there are three or more splits, the parts between the first and last are
 * left in place.
 */
internal fun PerformChangeScope.unsplit(splitPanel: SplitPanelEntity, activeTab: ViewEntity<*>, window: WindowEntity) {
    // A panel with zero or one split has nothing to merge.
    if (splitPanel.splits.size <= 1) return
    val partToKeep = splitPanel.splits.first()
    val partToClose = splitPanel.splits.last()
    // When the kept part is a nested panel, tabs go to its last leaf group; any non-TabGroupEntity
    // part is cast to SplitPanelEntity, so another type would throw here.
    val toKeepTabGroup = when (partToKeep) {
        is TabGroupEntity -> partToKeep
        else -> (partToKeep as SplitPanelEntity).findLastLeaf()
    }

    // A nested closing part contributes every tab group beneath it, not only its direct children.
    val toCloseTabGroups = when (partToClose) {
        is TabGroupEntity -> listOf(partToClose)
        else -> (partToClose as SplitPanelEntity).tabGroupsRecursive()
    }
    // Only ViewEntity tabs are carried over; other tab kinds are not added to the kept group.
    toCloseTabGroups.forEach { tabGroup ->
        tabGroup.tabs.filterIsInstance<ViewEntity<*>>().forEach { tab ->
            val existing = toKeepTabGroup.findExistingView(tab.currentLocation())
            // Tabs are matched by current location, so a view open on both sides ends up in the
            // kept group only once.
            if (existing == null) {
                // Views are added in the background so that focus doesn't jump on each add; the
                // active tab is chosen once, after the loop.
                toKeepTabGroup.addTab(
                    changeScope = this@unsplit,
                    tabToAdd = tab,
                    showOpts = ShowOpts(foreground = false, window = window)
                )
            }
        }
    }
    // The new active tab is whichever view in the kept group now sits at activeTab's location,
    // taken as the first element of the lookup result; if no view sits there, active becomes null.
    toKeepTabGroup.active = toKeepTabGroup.findExistingView(activeTab.currentLocation())?.let { it.first }
    // Closing happens last, after the tabs have been copied out of partToClose.
    closeSplit(partToClose, splitPanel)
}

/**
 * Same requirements as Unsplit; the closure also receives the window and plugin scope.
 */
private fun unsplitAllAction(pluginScope: PluginScope): Action =
    buildAction(FleetActionIds.UnsplitAll.id, "Unsplit All") {
        val window = required(FleetDataKeys.window)
        val splitPanelEntity = required(FleetDataKeys.splitPanelEntity)
        required(FleetDataKeys.tabEntity)
        intentDynamic(SplitPanelActionsUnsplitAllActionClosure1x1(window, splitPanelEntity, pluginScope))
    }

/**
 * Works post-order: nested panels are merged before their parent, so the parent's unsplit sees
 * children that have already had their own first/last merge.
 */
internal fun PerformChangeScope.recursivelyUnsplit(
    split: SplitPanelEntity,
    tabEntity: ViewEntity<*>,
    window: WindowEntity
) {
    split.splits.forEach { subsplitEntity ->
        if (subsplitEntity is SplitPanelEntity) {
            recursivelyUnsplit(subsplitEntity, tabEntity, window)
        }
    }
    unsplit(split, tabEntity, window)
}

/**
 * Split Right maps to SplitLayout.Horizontal, so the new parts sit side by side as columns.
 */
private fun twoColumnLayoutAction() =
    twoSplitsLayout(FleetActionIds.SplitRight.id, "Split Right", SplitLayout.Horizontal)

/**
 * Split Down maps to SplitLayout.Vertical, stacking the parts as rows.
 */
private fun twoRowLayoutAction() =
    twoSplitsLayout(FleetActionIds.SplitDown.id, "Split Down", SplitLayout.Vertical)

/**
 * Both conditions must hold: the layout must be in availableLayouts, and the panel must either
 * have at most one split or belong to the Main window panel. For example, a two-split panel
 * outside Main can't split again, even in an allowed direction.
 */
fun SplitPanelEntity.canSplitThisWay(splitLayout: SplitLayout): Boolean = when (splitLayout) {
    SplitLayout.Vertical -> availableLayouts.contains(AvailableSplitLayout.Vertical)
    SplitLayout.Horizontal -> availableLayouts.contains(AvailableSplitLayout.Horizontal)
} && (splits.size <= 1 || this@canSplitThisWay.windowPanel() == WindowPanel.Main)

/**
 * Builds both split actions, differing only in id, name and layout.
 */
private fun twoSplitsLayout(
    identifier: ActionId,
    name: String,
    splitLayout: SplitLayout
): Action = buildAction(identifier, name) {
    val window = required(FleetDataKeys.window)
    val splitPanelEntity = required(FleetDataKeys.splitPanelEntity)
    // Files and the tab are optional, so the action doesn't depend on either being in context; the
    // closure receives them as they are, possibly null.
    val files = optional(FleetDataKeys.files)
    val view = optional(FleetDataKeys.tabEntity)

    // Uses dynamic rather than intentDynamic and passes the display name into the closure.
    dynamic(SplitPanelActionsTwoSplitsLayoutClosure1x1(splitPanelEntity, view, splitLayout, files, name, window))
}

/**
 * The directional focus and move actions use closure objects that capture nothing, unlike the
 * ordinal ones (first, last, next, previous), which capture the panel, window and plugin scope.
 */
private fun focusRightSplitViewAction(): Action =
    buildAction(FleetActionIds.FocusRightSplit.id, "Focus Right Split View", SplitPanelActionsFocusRightSplitViewActionClosure)

private fun focusLeftSplitViewAction(): Action =
    buildAction(FleetActionIds.FocusLeftSplit.id, "Focus Left Split View", SplitPanelActionsFocusLeftSplitViewActionClosure)

private fun focusTopSplitViewAction(): Action =
    buildAction(FleetActionIds.FocusTopSplit.id, "Focus Top Split View", SplitPanelActionsFocusTopSplitViewActionClosure)

private fun focusBottomSplitViewAction(): Action =
    buildAction(FleetActionIds.FocusBottomSplit.id, "Focus Bottom Split View", SplitPanelActionsFocusBottomSplitViewActionClosure)

/**
 * The focus actions need only the window and panel, not a tab.
 */
private fun focusFirstSplitViewAction(pluginScope: PluginScope): Action =
    buildAction(FleetActionIds.FocusFirstSplit.id, "Focus First Split View") {
        val window = required(FleetDataKeys.window)
        val splitPanelEntity = required(FleetDataKeys.splitPanelEntity)
        intentDynamic(SplitPanelActionsFocusFirstSplitViewActionClosure1x1(splitPanelEntity, pluginScope, window))
    }

private fun focusLastSplitViewAction(pluginScope: PluginScope): Action =
    buildAction(FleetActionIds.FocusLastSplit.id, "Focus Last Split View") {
        val window = required(FleetDataKeys.window)
        val splitPanelEntity = required(FleetDataKeys.splitPanelEntity)
        intentDynamic(SplitPanelActionsFocusLastSplitViewActionClosure1x1(splitPanelEntity, pluginScope, window))
    }

private fun focusNextSplitViewAction(pluginScope: PluginScope): Action =
    buildAction(FleetActionIds.FocusNextSplit.id, "Focus Next Split View") {
        val window = required(FleetDataKeys.window)
        val splitPanelEntity = required(FleetDataKeys.splitPanelEntity)
        intentDynamic(SplitPanelActionsFocusNextSplitViewActionClosure1x1(splitPanelEntity, pluginScope, window))
    }

private fun focusPreviousSplitViewAction(pluginScope: PluginScope): Action =
    buildAction(FleetActionIds.FocusPreviousSplit.id, "Focus Previous Split View") {
        val window = required(FleetDataKeys.window)
        val splitPanelEntity = required(FleetDataKeys.splitPanelEntity)
        intentDynamic(SplitPanelActionsFocusPreviousSplitViewActionClosure1x1(splitPanelEntity, pluginScope, window))
    }

/**
 * Any node that is not a SplitPanelEntity counts as one leaf; an empty panel counts as zero.
 */
internal fun SplitPanelEntity.hasLessThanTwoLeaves(): Boolean {
    // Stops counting as soon as more than one leaf has been found
    fun countLeaves(node: LayoutEntity): Int {
        return if (node is SplitPanelEntity) {
            var leafCount = 0
            for (child in node.splits) {
                leafCount += countLeaves(child)
                // The partial count is returned once it passes 1. For [g1, g2, g3] it returns 2
                // after g2, which is enough because the caller only compares against 2.
                if (leafCount > 1) return leafCount
            }
            leafCount
        } else {
            1
        }
    }
    // Returns true for zero or one leaf.
    return countLeaves(this) < 2
}

private fun moveTabToRightSplitViewAction(): Action =
    buildAction(FleetActionIds.MoveTabToRightSplit.id, "Move Tab to the Right Split View", SplitPanelActionsMoveTabToRightSplitViewActionClosure)

private fun moveTabToLeftSplitViewAction(): Action =
    buildAction(FleetActionIds.MoveTabToLeftSplit.id, "Move Tab to the Left Split View", SplitPanelActionsMoveTabToLeftSplitViewActionClosure)

private fun moveTabToTopSplitViewAction(): Action =
    buildAction(FleetActionIds.MoveTabToTopSplit.id, "Move Tab to the Top Split View", SplitPanelActionsMoveTabToTopSplitViewActionClosure)

private fun moveTabToBottomSplitViewAction(): Action = buildAction(FleetActionIds.MoveTabToBottomSplit.id,
    "Move Tab to the Bottom Split View",
    SplitPanelActionsMoveTabToBottomSplitViewActionClosure
)

/**
 * Unlike the other move actions, this one also requires the tab group, and it passes the plugin
 * scope to intentCallback instead of capturing it in the closure.
 */
private fun moveTabToAnotherSplitAction(pluginScope: PluginScope): Action =
    buildAction(FleetActionIds.MoveTabToAnotherSplit.id, "Move Tab to the Other Side of the Split") {
        val splitPanelEntity = required(FleetDataKeys.splitPanelEntity)
        val tabGroupEntity = required(FleetDataKeys.tabGroupEntity)
        val tabEntity = required(FleetDataKeys.tabEntity)
        val window = required(FleetDataKeys.window)
        intentCallback(pluginScope, SplitPanelActionsMoveTabToAnotherSplitActionClosure1x1(splitPanelEntity, tabGroupEntity, tabEntity, window))
    }

/**
 * The move actions additionally require the tab entity and capture it, so the closure knows which
 * tab to move.
 */
private fun moveTabToFirstSplitAction(pluginScope: PluginScope): Action =
    buildAction(FleetActionIds.MoveTabToFirstSplit.id, "Move Tab to the First Split View") {
        val window = required(FleetDataKeys.window)
        val splitPanelEntity = required(FleetDataKeys.splitPanelEntity)
        val tabEntity = required(FleetDataKeys.tabEntity)
        intentDynamic(SplitPanelActionsMoveTabToFirstSplitActionClosure1x1(splitPanelEntity, pluginScope, tabEntity, window))
    }

private fun moveTabToLastSplitAction(pluginScope: PluginScope): Action =
    buildAction(FleetActionIds.MoveTabToLastSplit.id, "Move Tab to the Last Split View") {
        val window = required(FleetDataKeys.window)
        val splitPanelEntity = required(FleetDataKeys.splitPanelEntity)
        val tabEntity = required(FleetDataKeys.tabEntity)
        intentDynamic(SplitPanelActionsMoveTabToLastSplitActionClosure1x1(splitPanelEntity, pluginScope, tabEntity, window))
    }

/**
 * Same shape as the first/last move actions; only the closure type differs.
 */
private fun moveTabToNextSplitAction(pluginScope: PluginScope): Action =
    buildAction(FleetActionIds.MoveTabToNextSplit.id, "Move Tab to the Next Split View") {
        val window = required(FleetDataKeys.window)
        val splitPanelEntity = required(FleetDataKeys.splitPanelEntity)
        val tabEntity = required(FleetDataKeys.tabEntity)
        intentDynamic(SplitPanelActionsMoveTabToNextSplitActionClosure1x1(splitPanelEntity, pluginScope, tabEntity, window))
    }

/**
 * Same requirements as the next-split move, with its own closure.
 */
private fun moveTabToPreviousSplitAction(pluginScope: PluginScope): Action =
    buildAction(FleetActionIds.MoveTabToPreviousSplit.id, "Move Tab to the Previous Split View") {
        val window = required(FleetDataKeys.window)
        val splitPanelEntity = required(FleetDataKeys.splitPanelEntity)
        val tabEntity = required(FleetDataKeys.tabEntity)
        intentDynamic(SplitPanelActionsMoveTabToPreviousSplitActionClosure1x1(splitPanelEntity, pluginScope, tabEntity, window))
    }
