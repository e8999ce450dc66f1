/*
 * Builds the welcome screen shown as a workspace window's empty state: it registers the screen's
 * actions and renderer, lays out a centered column over a bottom-end box, and logs and reports
 * that it was shown. WorkspaceEmptyState creates one view model seeded with the first side bar
 * item. It then keeps that selection valid, feeds it navigation requests queried from the window
 * entity, and lets a context action change it. Side bar items are fixed primary entries, up to
 * four host entries and collaboration entries, with a separator before the last group.
 */
package fleet.supervisor.impl.welcomescreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entity
import fleet.common.currentWorkspace
import fleet.common.log
import fleet.common.workspaceId
import fleet.common.plugins.currentShipVersion
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusTraversalScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.dock.api.RecentShips
import fleet.dock.connectors.CommonWelcomeScreenItemKeys
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.dock.connectors.workspaceId
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.reportedActions
import fleet.frontend.reporting.PerformanceReports
import fleet.frontend.ui.layout.EmptyTabsDroppable
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.frontend.ui.layout.window.LocalWindowLayoutEntity
import fleet.frontend.ui.reporting.LaunchedOnFirstFrameFinished
import fleet.frontend.ui.workspaces.emptyStateRenderer
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.collect
import fleet.kernel.rete.queryNotNull
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.impl.ship.WelcomeScreenStartupTracingEntity
import fleet.supervisor.impl.welcomescreen.banner.rememberRecruitBannerState
import fleet.supervisor.impl.welcomescreen.sidebar.SectionSeparatorItem
import fleet.supervisor.impl.welcomescreen.sidebar.KeyListItem
import fleet.supervisor.impl.welcomescreen.sidebar.collaborationHeaderItem
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.buildAction
import elnovia.ui.components.list.ListItem
import elnovia.ui.core.boundary

/**
 * Registers the screen's reported actions and its empty-state renderer in the given contribution
 * scope.
 */
fun ContributionScope.welcomeScreen() {
  reportedActions(WelcomeScreenWelcomeScreenClosure)
  emptyStateRenderer(WelcomeScreenWelcomeScreenClosure2)
}

@Composable
fun ElnoviaContext.WorkspaceEmptyState(modifier: Modifier = Modifier) {
  WelcomeScreenReporting()

  val windowEntity = LocalWindowLayoutEntity.current
  ReportWelcomeScreenShown()

  val sideBarItems = sideBarListItems()

  // remember keeps one view model across recompositions, so the first item only seeds the initial
  // selection. first() cannot fail here because sideBarListItems always adds the two primary
  // items.
  val viewModel = remember {
    WelcomeScreenViewModel(selectedSideBarItem = sideBarItems.first().item)
  }

  // Both helpers take the view model created above, so they must run after it exists.
  CollectExternalNavigationRequests(viewModel)
  // Falls back to the first side bar item whenever the view model reports that its current
  // selection no longer exists.
  KeepSideBarItemAlive(viewModel, defaultItem = sideBarItems.first().item)

  val recruitBanner = rememberRecruitBannerState()
  // selectSideBarItem attaches a context action to the whole area, so invoking it with a side bar
  // key changes the view model's selection.
  EmptyTabsDroppable(tabGroup = windowEntity.mainPanel.active,
                     modifier = modifier.background(color = getTheme().get(ThemeKeys.backgroundPrimary))
                       .focusTraversalScope()
                       .selectSideBarItem { viewModel.setCurrentSideBarItem(it) }) {
    Column(Modifier.wrapContentWidth(align = Alignment.CenterHorizontally)
             .padding(8.dp)
             .width(IntrinsicSize.Max),
           horizontalAlignment = Alignment.CenterHorizontally,
           content = WelcomeScreenWorkspaceEmptyStateClosure2x1(recruitBanner, sideBarItems, viewModel))
    Box(contentAlignment = Alignment.BottomEnd, content = WelcomeScreenWorkspaceEmptyStateClosure2x2)
  }
}

@Composable
private fun ElnoviaContext.ReportWelcomeScreenShown() {
  val tracingEntity = entity(WelcomeScreenStartupTracingEntity.WindowAttr, LocalWindowEntity.current)
  // Reports only when this window's tracing entity records a New start reason; a missing entity
  // compares as null and skips the report.
  if (tracingEntity?.openReason == LocalWorkspaceParams.ShipStartReason.New) {
    // The report is deferred until the first frame has finished, so it fires after the screen has
    // actually rendered.
    LaunchedOnFirstFrameFinished {
      PerformanceReports.reportOnce(event = PerformanceReports.EventType.WelcomeScreenShown,
                                    startType = PerformanceReports.StartType.Hot,
                                    runningShipsCount = tracingEntity.runningShipsCount)
    }
  }
}

private fun Modifier.selectSideBarItem(onSelect: ClosureContext.(WelcomeScreenItemKey) -> Unit): Modifier {
  // The action needs the sideBarKey data value and passes that key to onSelect through the
  // callback.
  val action = buildAction(id = WelcomeScreenActionId.SelectSideBarItem.id,
                           name = "Select Active Side Bar Item") {
    val key = required(WelcomeScreenInternalDataKeys.sideBarKey)
    callback(WelcomeScreenSelectSideBarItemClosure1x1(onSelect, key))
  }
  return contextActions(action)
}

@Composable
private fun ElnoviaContext.KeepSideBarItemAlive(viewModel: WelcomeScreenViewModel, defaultItem: WelcomeScreenItemKey) {
  // Keyed on the existence flag, so the effect restarts each time it flips; the check inside skips
  // the reset when the item exists again.
  LaunchedEffect(viewModel.isItemExists()) {
    if (viewModel.isItemExists().not()) {
      viewModel.setCurrentSideBarItemExisted(defaultItem)
    }
  }
}

@Composable
private fun ElnoviaContext.CollectExternalNavigationRequests(viewModel: WelcomeScreenViewModel) {
  val windowEntity = LocalWindowEntity.current
  // Keyed on the window entity: a different window cancels the running collection and starts a new
  // query, and collection stops when the composable leaves.
  LaunchedEffect(windowEntity) {
    queryNotNull(WelcomeScreenCollectExternalNavigationRequestsClosure1x1(windowEntity))
      .collect(WelcomeScreenCollectExternalNavigationRequestsClosure1x2(viewModel))
  }
}

internal fun Modifier.welcomeScreenTopInset(): Modifier = layout(WelcomeScreenWelcomeScreenTopInsetClosure)

/**
 * Item order is primary entries, then host entries, an optional separator, then collaboration
 * entries; for example, 2 primary + 3 hosts + separator + 2 collaboration gives 8 items.
 */
fun sideBarListItems(): List<ListItem<WelcomeScreenItemKey>> = buildList {
  val sideBarPrimaryItems = sideBarPrimarySectionItems()
  val sideBarConnections = sideBarConnectionItems()
  val sideBarCollaborationItems = sideBarCollaborationSectionItems()
  addAll(sideBarPrimaryItems)
  addAll(sideBarConnections)
  // Adds a separator only when something precedes a non-empty collaboration section; with the
  // current fixed lists, both conditions always hold.
  if ((sideBarPrimaryItems.isNotEmpty() || sideBarConnections.isNotEmpty()) && sideBarCollaborationItems.isNotEmpty()) {
    add(SectionSeparatorItem)
  }
  addAll(sideBarCollaborationItems)
}

private fun sideBarPrimarySectionItems(): List<ListItem<WelcomeScreenItemKey>> = listOf(KeyListItem(WelcomeScreenItemKey.RecentWorkspaces),
                                                                                        KeyListItem(WelcomeScreenItemKey.Connections))

// at most four known hosts are listed in the side bar
private fun sideBarConnectionItems(): List<ListItem<WelcomeScreenItemKey>> =
  ShipHostEntity.all().sorted().asSequence().mapNotNull(WelcomeScreenSideBarConnectionItemsClosure).take(4).toList()

private fun sideBarCollaborationSectionItems(): List<ListItem<WelcomeScreenItemKey>> =
  listOf(collaborationHeaderItem, KeyListItem(CommonWelcomeScreenItemKeys.joinSession))

@Composable
internal fun ElnoviaContext.PublicPreviewVersion(modifier: Modifier = Modifier) {
  boundary {
    // The version text comes from the running ship, so it changes with the installed build.
    UiText(text = "Public Preview Version ${currentShipVersion().version}",
           style = TextStyleKeys.default,
           color = getTheme().get(ThemeKeys.textSecondary),
           modifier = modifier.background(getTheme().get(ThemeKeys.backgroundPrimary)).padding(horizontal = 4.dp, vertical = 4.dp))
  }
}

@Composable
private fun ElnoviaContext.WelcomeScreenReporting() {
  val scope = LocalPluginScope.current
  // A missing RecentShips element or null state makes the count 0 rather than failing.
  val recentShips = scope.coroutineContext[RecentShips]
  // recent ships other than the one of the current workspace
  val recentsCount = recentShips?.state?.value?.filterValues {
    it.shipState.workspaceId != currentWorkspace()?.workspaceId?.uid?.id
  }?.size ?: 0
  // Keyed on Unit, the log call runs once when the screen enters composition, using the count from
  // that first composition; later recompositions do not log again.
  DisposableEffect(Unit) {
    log(WelcomeScreenReports.welcomeShownEvent, recentsCount)
    // The returned closure is the dispose handler that runs when the screen leaves composition.
    WelcomeScreenWelcomeScreenReportingInvokeInlinedOnDisposeClosure1x1()
  }
}
