/*
 * Builds the entity graph of a new window inside a change scope. createWindow makes the window
 * entity, runs a layout initializer on it (by default initFleetWindowLayout) and then records a
 * default position of 1280 by 800. initFleetWindowLayout creates a header plus main, left, bottom
 * and right split panels, each starting with its own single empty tab group, and every child gets
 * a parent link back.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import fleet.dock.connectors.Skeleton
import fleet.frontend.navigation.newNavigationHistoryEntity
import fleet.util.EnumSet
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll
import fleet.util.enumSetOfNone
import kotlinx.collections.immutable.persistentListOf
import elnovia.windowManagement.api.Size

fun ChangeScope.splitPanel(tabGroups: List<TabGroupEntity>, parentLayout: LayoutEntity, availableSplitLayouts: EnumSet<AvailableSplitLayout> = enumSetOfNone(),visible:Boolean = false): SplitPanelEntity {
  return new(SplitPanelEntity::class) {
    this.visible = visible
    this.availableLayouts = availableSplitLayouts
    this.activeIndex = 0
    // An empty allowed set, the default, still yields Horizontal; when all layouts are allowed,
    // Vertical wins.
    this.splitLayout = if (availableSplitLayouts.contains(AvailableSplitLayout.Vertical)) SplitLayout.Vertical else SplitLayout.Horizontal
    this.lastSplitRatio = 0.5f
    this.splits = tabGroups
    this.parent = parentLayout
  }.also {
    // Runs after creation because each group's parent must point at the finished panel.
    for (split in tabGroups) {
      split.parent = it
    }
  }
}

fun ChangeScope.createWindow(
  skeleton: Skeleton? = null,
  windowIdToReuse: Long? = null,
  initLayout: ChangeScope.(WindowEntity) -> WindowRootLayoutEntity = { w -> initFleetWindowLayout(w) }
): WindowEntity {
  return new(WindowEntity::class) {
    defaultTitle = "Fleet"
    focused = false
    this.windowIdToReuse = windowIdToReuse
    this.skeleton = skeleton
    this.expectingToBeReused = false
    this.renamingWorkspace = false
  }
    .also { window ->
      initLayout(window)
      new(WindowPosition) {
        it[WindowPosition.windowAttr] = window
        it[WindowPosition.sizeAttr] = Size(1280f, 800f)
        it[WindowPosition.screenRelativePositionAttr] = null
        it[WindowPosition.screenIdAttr] = null
        it[WindowPosition.maximizedAttr] = false
        it[WindowPosition.fullScreenAttr] = false
      }
    }
}

fun ChangeScope.initFleetWindowLayout(windowEntity: WindowEntity, mainPanel:((WindowEntity) -> SplitPanelEntity)? = null) =
  new(FleetWindowLayoutEntity::class) {
    this.window = windowEntity
    this.focusPlace = FleetWindowFocusPlace.MainPanel
    val layout = this
    this.header = new(WindowHeaderEntity::class) {
      this.parent = layout
      activePopup = MainToolbarPopup.None
      this.window = windowEntity
    }
    // Uses the caller's factory when one is given; otherwise a visible panel allowing every split
    // layout.
    this.mainPanel = mainPanel?.invoke(this.window) ?:  splitPanel(oneEmptyGroup(), this@new,enumSetOfAll(),true)
    this.lastFocusedPanel = this.mainPanel
    // Side panels start hidden because visible defaults to false; left and right allow only
    // Vertical, bottom only Horizontal.
    this.leftPanel = splitPanel(oneEmptyGroup(), this@new,enumSetOf(AvailableSplitLayout.Vertical))
    this.bottomPanel = splitPanel(oneEmptyGroup(), this@new,enumSetOf(AvailableSplitLayout.Horizontal))
    this.rightPanel = splitPanel(oneEmptyGroup(), this@new,enumSetOf(AvailableSplitLayout.Vertical))
    this.overlayOrder = fleet.util.bifurcan.List()
  }.also {
    updateLayoutShowCounter(it)
  }

private fun ChangeScope.oneEmptyGroup(): List<TabGroupEntity> {
  // A fresh group per call, so no two panels share one group or its history.
  val tabGroup =
    new(TabGroupEntity::class) {
      this.history = persistentListOf()
      this.navigationHistory = newNavigationHistoryEntity()
    }
  return listOf(tabGroup)
}
