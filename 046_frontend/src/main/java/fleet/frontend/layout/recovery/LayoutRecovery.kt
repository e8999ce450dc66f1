/*
 * Saves the window layout to local storage and rebuilds it on the next start. withLayoutRecovery
 * reads a JSON list of WindowEntityData and rebuilds every window in one change through
 * recoverWindow, restorePanel and recoverTabGroup. It then waits for the tabs that were given
 * priority, runs the body, and in a finally block saves the layout again with storeCurrentLayout.
 * Saving walks each window's four panels, their nested splits and tab groups, and turns each
 * restorable tab into navigation parameters that also carry its display name and icon. When read
 * back, parameters holding a TerminalWorkingDirectory entry are rewritten into terminal view
 * locations.
 */
package fleet.frontend.layout.recovery

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.requireChangeScope

import fleet.api.FileAddress
import fleet.dock.api.LocalStorage
import fleet.dock.api.getString
import fleet.dock.api.putString
import fleet.frontend.isSupervisor
import fleet.frontend.layout.AvailableSplitLayout
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowPosition
import fleet.frontend.layout.addTab
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.initFleetWindowLayout
import fleet.frontend.layout.layoutOrNull
import fleet.frontend.layout.openNewSplit
import fleet.frontend.layout.tabs
import fleet.frontend.layout.windowPosition
import fleet.frontend.navigation.NavigationContext
import fleet.frontend.navigation.NavigationParameterKey
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.NavigationThunkLayoutEntity
import fleet.frontend.navigation.NavigationThunkParameters
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.createNavigationThunk
import fleet.frontend.navigation.displayName
import fleet.frontend.navigation.header
import fleet.frontend.navigation.newNavigationHistoryEntity
import fleet.frontend.navigation.persistentLocation
import fleet.frontend.navigation.toNavigationParameters
import fleet.frontend.navigation.update
import fleet.frontend.reporting.PerformanceReports
import fleet.frontend.reporting.PerformanceReports.StartupReportContext
import fleet.kernel.change
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.frontend.api.TerminalLocation
import fleet.navigation.frontend.api.WorkspaceTreeLocation
import fleet.navigation.frontend.api.terminalViewTypeId
import fleet.navigation.frontend.api.workspaceTreeViewTypeId
import fleet.tracing.span
import fleet.tracing.spannedScope
import fleet.util.EnumSet
import fleet.util.indexOfOrNull

import kotlin.coroutines.coroutineContext

import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Rectangle
import elnovia.windowManagement.api.Size

/**
 * Turns edge coordinates into origin plus size, e.g. PRect(10, 20, 110, 220) becomes origin (10,
 * 20) with size 100 x 200; it is the inverse of toPRect.
 */
private fun PRect.toRectangle() = Rectangle(Point(left, top), Size(right - left, bottom - top))
/**
 * Returns null when the window has no screen-relative position, so the caller can fall back to a
 * rectangle anchored at the origin.
 */
private fun WindowPosition.toPRect(): PRect? {
  val left = screenRelativePosition?.x ?: return null
  val top = screenRelativePosition?.y ?: return null
  return PRect(
    left = left,
    top = top,
    right = left + size.width,
    bottom = top + size.height
  )
}

/**
 * The order left, main, bottom, right matters: recoverWindow treats index 1 as the main panel. A
 * window whose layout is not a FleetWindowLayoutEntity yields an empty list, so it is saved
 * without panels.
 */
private fun WindowEntity.panels(): List<SplitPanelEntity> =
  (layoutOrNull() as? FleetWindowLayoutEntity)?.run { listOf(leftPanel, mainPanel, bottomPanel, rightPanel) }.orEmpty()

/**
 * A window with no screen position is stored at (0, 0) with its current size, so on restore it is
 * placed at the origin.
 */
private fun storeWindow(window: WindowEntity): WindowEntityData {
  val panels = window.panels().map { splitPanelEntityData(it) }
  val windowPosition = window.windowPosition
  return WindowEntityData(
    windowPosition.toPRect()
    ?: PRect(0f, 0f, windowPosition.size.width, windowPosition.size.height),
    windowPosition.screenId,
    null,
    panels = panels,
    maximized = windowPosition.maximized,
    fullScreen = windowPosition.fullScreen
  )
}

/**
 * Recurses through the split tree. Each of the two slots is stored either as a tab group or as a
 * nested panel, and the other field of that slot stays null. first() expects the panel to have at
 * least one split.
 */
private fun splitPanelEntityData(panel: SplitPanelEntity): SplitPanelEntityData {
  return SplitPanelEntityData(
    visible = panel.visible,
    length = panel.length,
    firstChild = (panel.splits.first() as? TabGroupEntity)?.let { tabGroupEntityData(it) },
    secondChild = (panel.splits.getOrNull(1) as? TabGroupEntity)?.let { tabGroupEntityData(it) },
    firstChildSplit = (panel.splits.first() as? SplitPanelEntity)?.let { splitPanelEntityData(it) },
    secondChildSplit = (panel.splits.getOrNull(1) as? SplitPanelEntity)?.let { splitPanelEntityData(it) },
    active = panel.activeIndex,
    splitLayout = panel.splitLayout,
    splitRatio = panel.lastSplitRatio,
  )
}

private fun tabGroupEntityData(tabGroupEntity: TabGroupEntity): TabGroupEntityData {
  // Tabs that can be restored, paired with their navigation parameters extended by the tab header
  val childrenWithNavigationParameters = tabGroupEntity.tabs.mapNotNull { tab ->
    val parameters = if (tab is ViewEntity<*>) tab.persistentLocation()?.toNavigationParameters()
    else (tab as? NavigationThunkLayoutEntity)?.params
    // Tabs that give no parameters are dropped here, so the active index below is counted only
    // among the kept tabs.
    parameters?.let { navigationParameters ->
      val headerData = tab.header()
      tab to navigationParameters.update {
        set(NavigationThunkParameters.displayName, headerData.displayName)
        headerData.icon?.name?.let { icon ->
          set(NavigationThunkParameters.iconKey, icon)
        }
      }
    }
  }
  // For example, tabs [A, B, C] where B cannot be restored and C is active give children [A, C]
  // and active 1. If the active tab was dropped, active is null.
  return TabGroupEntityData(
    null,
    null,
    children = childrenWithNavigationParameters.map { (_, parameters) -> parameters },
    active = childrenWithNavigationParameters.map { (tab, _) -> tab }.indexOfOrNull(tabGroupEntity.active)
  )
}

/**
 * Used only for reading: navigationParamsMigration checks stored parameters for this key.
 */
private val TerminalWorkingDirectory = NavigationParameterKey(
  "TerminalWorkingDirectory",
  FileAddress.serializer())

/**
 * When the key is present, builds new-terminal parameters from the stored directory and keeps only
 * displayName and iconKey from the input. Any other data is dropped. Without the key, the input is
 * returned unchanged.
 */
private fun navigationParamsMigration(navigationParameters: NavigationParameters): NavigationParameters {
  return when (val oldTerminalWorkingDir = navigationParameters.data[TerminalWorkingDirectory]) {
    null -> navigationParameters
    else -> {
      ViewLocation(terminalViewTypeId, TerminalLocation.New(oldTerminalWorkingDir))
        .toNavigationParameters(TerminalLocation.serializer())
        .update {
          (navigationParameters.data[NavigationThunkParameters.displayName] as String?)?.let {
            set(NavigationThunkParameters.displayName, it)
          }
          (navigationParameters.data[NavigationThunkParameters.iconKey] as String?)?.let {
            set(NavigationThunkParameters.iconKey, it)
          }
        }
    }
  }
}

/**
 * The main panel (stored index 1) is built by restorePanel inside the layout-init callback, which
 * is why the loop below skips it. The other panels already exist after createWindow and are
 * configured in place.
 */
internal fun ChangeScope.recoverWindow(
  parentJob: CompletableJob,
  data: WindowEntityData,
  reportContext: StartupReportContext,
) {
  val windowEntity =
    createWindow(
      initLayout = { w -> initFleetWindowLayout(w, data.panels?.getOrNull(1)?.let { splitData ->
        { win: WindowEntity -> restorePanel(this, win, splitData, parentJob, reportContext) }
      }) }
    )

  restoreWindowPosition(data, windowPosition = windowEntity.windowPosition)

  // zip stops at the shorter list, so extra stored panels, or missing ones, are ignored.
  data.panels?.let { panelsData ->
    windowEntity.panels().zip(panelsData).forEach { (panel, panelData) ->
      if (panel != windowEntity.panels()[1]) {
        panel.run {
          // A null stored active index falls back to the first split.
          activeIndex = panelData.active ?: 0
          length = panelData.length
          lastSplitRatio = panelData.splitRatio
          splitLayout = panelData.splitLayout
          if (panelData.secondChild != null) {
            // A second split is opened only when a second tab group was stored, so that the zip
            // below finds a group for it.
            openNewSplit(panel, panelData.splitLayout)
          }
        }
        // Existing tab groups are paired with the stored group data in order, first with first and
        // second with second.
        panel.splits.filterIsInstance<TabGroupEntity>()
          .zip(listOfNotNull(panelData.firstChild, panelData.secondChild))
          .forEach { (tabGroup, tabData) ->
            recoverTabGroup(
              this, tabData, panelData, parentJob, reportContext, tabGroup, windowEntity
            )
          }
        panel.visible = panelData.visible
      }
    }
  }
}

internal fun restorePanel(
  changeScope: ChangeScope,
  window: WindowEntity,
  panelData: SplitPanelEntityData,
  parentJob: CompletableJob,
  reportContext: StartupReportContext,
): SplitPanelEntity {
  // Builds a new panel in the given change scope. The children are created first and then pointed
  // back at this panel.
  return changeScope.new(SplitPanelEntity::class) {
    activeIndex = panelData.active ?: 0
    length = panelData.length
    lastSplitRatio = panelData.splitRatio
    splitLayout = panelData.splitLayout
    visible = panelData.visible
    // The mask (1 shl n) - 1 sets the n lowest bits, e.g. 3 layouts give 0b111, so every
    // AvailableSplitLayout is allowed.
    availableLayouts = EnumSet(
      ((1UL shl AvailableSplitLayout.entries.size) - 1UL),
      AvailableSplitLayout.entries
    )
    parent = window.layoutOrNull()
    // listOfNotNull drops a slot for which restoreChildGroupOrPanel returned null, so a panel may
    // end up with one split or none.
    splits = listOfNotNull(
      restoreChildGroupOrPanel(
        changeScope,
        window,
        parentJob,
        reportContext,
        panelData,
        childData = panelData.firstChild,
        childSplitData = panelData.firstChildSplit
      ),
      restoreChildGroupOrPanel(
        changeScope,
        window,
        parentJob,
        reportContext,
        panelData,
        childData = panelData.secondChild,
        childSplitData = panelData.secondChildSplit
      )
    ).onEach { it.parent = this }
  }
}

/**
 * Must run inside an active change scope, because requireChangeScope supplies the writes. Screen
 * id, maximized and full-screen flags are copied as stored.
 */
private fun restoreWindowPosition(data: WindowEntityData, windowPosition: WindowPosition) {
  val rectangle = data.rect.toRectangle()
  requireChangeScope {
    set(windowPosition, WindowPosition.screenRelativePositionAttr, rectangle.origin)
    set(windowPosition, WindowPosition.screenIdAttr, data.screenId)
    set(windowPosition, WindowPosition.sizeAttr, rectangle.size)
    set(windowPosition, WindowPosition.maximizedAttr, data.maximized)
    set(windowPosition, WindowPosition.fullScreenAttr, data.fullScreen)
  }
}

private fun recoverTabGroup(
  changeScope: ChangeScope,
  tabData: TabGroupEntityData,
  panelData: SplitPanelEntityData,
  parentJob: CompletableJob,
  reportContext: StartupReportContext,
  tabGroup: TabGroupEntity,
  windowEntity: WindowEntity,
) {
  // Migration runs on each read. The stored data is rewritten only when the layout is saved again.
  tabData.children.map { navigationParams -> 
    // convert the navigation migration on the fly
    navigationParamsMigration(navigationParams)
  }.forEachIndexed { index, params ->
    val active = tabData.active != null && index == tabData.active
    // Only the active tab of a visible panel gets priority.
    val prioritize = panelData.visible && active
    val tab = changeScope.createNavigationThunk(
      params,
      prioritize,
      Job(if (prioritize) parentJob else null)
    )
    changeScope.attachNavigationContext(tab, reportContext)
    tabGroup.addTab(
      changeScope,
      tab,
      ShowOpts(
        activate = active,
        focus = false,
        window = windowEntity
      )
    )
  }
}

/**
 * Keeps at most one NavigationContext per tab. A tab that already has one keeps that entity but
 * gets the new report context; if the context differs, an error is logged first.
 */
internal fun ChangeScope.attachNavigationContext(tabToAttach: TabEntity, reportContext: StartupReportContext) {
  val navigationContext = entityOnNonUniqueAttribute(NavigationContext.tabAttr, tabToAttach) as NavigationContext?
  if (navigationContext == null) new(NavigationContext) {
    it.set(NavigationContext.tabAttr, tabToAttach)
    it.set(NavigationContext.reportContextAttr, reportContext)
  }
  else {
    if (navigationContext.reportContext != reportContext) {
      if (LayoutRecovery.logger.isErrorEnabled)
        LayoutRecovery.logger.error("Trying to attach another context to the same tab.\n" +
                                    "Tab: ${tabToAttach.displayName()} ($tabToAttach)\n" +
                                    "Context-old: ${navigationContext.reportContext}, context-new: $reportContext")
    }
    set(navigationContext, NavigationContext.reportContextAttr, reportContext)
  }
}

suspend fun withLayoutRecovery(recoverLayout: Boolean, body: suspend CoroutineScope.() -> Unit) {
  // The coroutine context must contain LocalStorage; otherwise the !! throws.
  val localStorage = coroutineContext[LocalStorage]!!
  val reportContextFromCurrentScope = PerformanceReports.captureContext()
  spannedScope("withLayoutRecovery") {
    // Stays false when recovery is off, when nothing is stored, or when the stored string fails to
    // parse. In each case the fallback below runs.
    var recovered = false
    if (recoverLayout) {
      spannedScope("layoutRecovery") {
        // restore the windows saved by storeCurrentLayout
        val layoutStr = localStorage.getString(LayoutRecovery.localStorageKey29)
        if (layoutStr != null) {
          // A malformed stored string is logged and skipped, so a fresh layout is created and later
          // saved over it.
          val layoutInfos = try {
            Json.decodeFromString(ListSerializer(WindowEntityData.serializer()), layoutStr)
          }
          catch (x: IllegalArgumentException) {
            LayoutRecovery.logger.error(x, "failed to read stored layout")
            null
          } ?: return@spannedScope
          // tabs of visible panels are loaded as children of this job
          val parentJob = Job()
          // All windows are rebuilt in a single change, so the whole stored layout is applied as
          // one transaction.
          change {
            layoutInfos.forEach { recoverWindow(parentJob, it, reportContextFromCurrentScope) }
          }
          // complete() lets parentJob finish once its children finish, and join() suspends until
          // then. This way the prioritized tabs are done before body starts.
          parentJob.complete()
          parentJob.join()
          recovered = true
        }
      }
    }
    if (!recovered && !isSupervisor()) {
      // No stored layout (or recovery off): a workspace's frontend gets a fresh window, its hidden
      // left panel holding the workspace tree. The supervisor's windows are the welcome screens
      // that it is asked to show.
      val workspaceTreeParams = ViewLocation(workspaceTreeViewTypeId, WorkspaceTreeLocation.None)
        .toNavigationParameters(WorkspaceTreeLocation.serializer())
      // The fresh Job passed here has no parent, so nothing waits on it.
      change(LayoutRecoveryWithLayoutRecoveryWindowClosure2x1x1(workspaceTreeParams, Job(), reportContextFromCurrentScope))
    }
    // Because of finally, the layout is saved even when body throws or is cancelled.
    try {
      coroutineScope { body() }
    }
    finally {
      span("saving layout") { storeCurrentLayout(localStorage) }
    }
  }
}

/**
 * Serializes every WindowEntity in the database. It writes to the same key that withLayoutRecovery
 * reads.
 */
fun storeCurrentLayout(localStorage: LocalStorage) {
  val layoutInfos =
    byEntityType(WindowEntity::class).map { windowEntity ->
      storeWindow(windowEntity)
    }

  // An empty window list is not written, so a layout saved earlier is kept rather than replaced
  // with an empty list.
  if (layoutInfos.isNotEmpty()) {
    try {
      val layoutStr = Json.encodeToString<List<WindowEntityData>>(
        ListSerializer(WindowEntityData.serializer()), layoutInfos
      )
      localStorage.putString(LayoutRecovery.localStorageKey29, layoutStr)
    }
    catch (x: Throwable) {
      LayoutRecovery.logger.error(x, "failed to save layout")
    }
  }
  else {
    if (LayoutRecovery.logger.isInfoEnabled)
      LayoutRecovery.logger.info("skipped storing empty layout")
  }
}

/**
 * A stored tab group wins over a nested split when both are present. Null is returned when neither
 * is present.
 */
private fun restoreChildGroupOrPanel(
  changeScope: ChangeScope,
  window: WindowEntity,
  parentJob: CompletableJob,
  reportContext: StartupReportContext,
  panelData: SplitPanelEntityData,
  childData: TabGroupEntityData?,
  childSplitData: SplitPanelEntityData?,
): LayoutEntity? {
  if (childData != null) {
    val tabGroup = changeScope.new(TabGroupEntity::class) {
      // The rebuilt group starts with an empty history and a new navigation history entity. Only
      // its tabs come from storage.
      history = persistentListOf()
      navigationHistory = changeScope.newNavigationHistoryEntity()
    }
    recoverTabGroup(changeScope, childData, panelData, parentJob, reportContext, tabGroup, window)
    return tabGroup
  }
  else {
    if (childSplitData != null)
      // Recurses into restorePanel, so nested splits are rebuilt to any depth.
      return restorePanel(changeScope, window, childSplitData, parentJob, reportContext)
  }
  return null
}
