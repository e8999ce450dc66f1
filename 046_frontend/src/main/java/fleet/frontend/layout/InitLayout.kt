/*
 * Builds the starting layout of a new window inside a database change. The window gets a header, a
 * visible main split panel, and hidden left, bottom and right split panels, each holding one empty
 * tab group, plus a default window position entity. createWindow drives the work: it calls
 * splitPanel for each panel the optional mainPanel factory does not supply, and oneEmptyGroup for
 * each panel's group. Allowed split layouts are passed as bit masks over AvailableSplitLayout
 * ordinals, and splitPanel picks each panel's initial layout from its mask.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import fleet.dock.connectors.Skeleton
import fleet.frontend.navigation.newNavigationHistoryEntity
import fleet.util.EnumSet
import kotlinx.collections.immutable.persistentListOf
import elnovia.windowManagement.api.Size

fun ChangeScope.splitPanel(
    tabGroups: List<TabGroupEntity>,
    windowEntity: WindowEntity,
    availableSplitLayouts: EnumSet<AvailableSplitLayout> = EnumSet<AvailableSplitLayout>(
        0uL,
        AvailableSplitLayout.entries),
    visible: Boolean = false
): SplitPanelEntity {
    val splitPanelEntity = new(SplitPanelEntity::class) {
        this.visible = visible
        this.availableLayouts = availableSplitLayouts
        activeIndex = 0
        // Vertical wins whenever it is allowed, otherwise Horizontal is used, so the default empty
        // mask also gives Horizontal; the main, left and right panels start Vertical and the
        // bottom panel Horizontal.
        splitLayout = if (availableSplitLayouts.contains(AvailableSplitLayout.Vertical)) {
            SplitLayout.Vertical
        } else {
            SplitLayout.Horizontal
        }
        lastSplitRatio = 0.5f
        this.splits = tabGroups
        parent = windowEntity
    }
    // The groups can only be pointed at the panel once it exists, so their parent links are set
    // after it is created.
    for (tabGroup in tabGroups) {
        tabGroup.parent = splitPanelEntity
    }
    return splitPanelEntity
}

fun ChangeScope.createWindow(skeleton: Skeleton? = null, windowIdToReuse: Long? = null, mainPanel: ((WindowEntity) -> SplitPanelEntity)? = null): WindowEntity {
  val windowEntity = new(WindowEntity::class) {
    // Captures the window so that nested new blocks, whose receiver is the inner entity, can still
    // link back to it.
    val window = this
    defaultTitle = "Fleet"
    focused = false
    focusPlace = WindowFocusPlace.MainPanel
    header = new(WindowHeaderEntity::class) {
      parent = window
      activePopup = MainToolbarPopup.None
    }
    this.windowIdToReuse = windowIdToReuse
    this.skeleton = skeleton
    // A supplied factory receives the window under construction so its panel can name it as
    // parent; for n entries, (1 shl n) - 1 sets all n low bits, for example 3 when n is 2,
    // allowing every layout.
    this.mainPanel = mainPanel?.invoke(window) ?: splitPanel(
      tabGroups = oneEmptyGroup(),
      windowEntity = window,
      // By default, allow horizontal and vertical splitting in the main panel.
      availableSplitLayouts = EnumSet<AvailableSplitLayout>(
        (1uL shl AvailableSplitLayout.entries.size) - 1uL,
        AvailableSplitLayout.entries),
      visible = true
    )
    lastFocusedPanel = this.mainPanel

    // The main panel allows for both horizontal and vertical layouts.
    // However, for the side panels, such as left, right and bottom, only one layout is allowed.
    leftPanel = splitPanel(
      tabGroups = oneEmptyGroup(),
      windowEntity = window,
      availableSplitLayouts = EnumSet<AvailableSplitLayout>(
        1uL shl AvailableSplitLayout.Vertical.ordinal,
        AvailableSplitLayout.entries)
    )
    // Like the left panel, the bottom and right panels keep the default visible = false, so only
    // the main panel starts shown.
    bottomPanel = splitPanel(
      tabGroups = oneEmptyGroup(),
      windowEntity = window,
      availableSplitLayouts = EnumSet<AvailableSplitLayout>(
        1uL shl AvailableSplitLayout.Horizontal.ordinal,
        AvailableSplitLayout.entries)
    )
    rightPanel = splitPanel(
      tabGroups = oneEmptyGroup(),
      windowEntity = window,
      availableSplitLayouts = EnumSet<AvailableSplitLayout>(
        1uL shl AvailableSplitLayout.Vertical.ordinal,
        AvailableSplitLayout.entries)
    )

    overlayOrder = fleet.util.bifurcan.List()
    expectingToBeReused = false
    renamingWorkspace = false
  }
  // Runs only once the window and all of its panels exist.
  updateLayoutShowCounter(windowEntity)
  // Window position is a separate entity linked through windowAttr, starting at 1280 by 800, not
  // maximized or full screen, with no screen or screen-relative position yet.
  new(WindowPosition) {
    it[WindowPosition.windowAttr] = windowEntity
    it[WindowPosition.sizeAttr] = Size(1280f, 800f
    )
    it[WindowPosition.screenRelativePositionAttr] = null
    it[WindowPosition.screenIdAttr] = null
    it[WindowPosition.maximizedAttr] = false
    it[WindowPosition.fullScreenAttr] = false
  }
  return windowEntity
}

/**
 * Each call creates a fresh tab group with empty history, so no two panels share one; splitPanel
 * sets its parent afterward.
 */
private fun ChangeScope.oneEmptyGroup(): List<TabGroupEntity> {
  return listOf(
    new(TabGroupEntity::class) {
      history = persistentListOf()
      navigationHistory = newNavigationHistoryEntity()
    }
  )
}
