package fleet.frontend.layout

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity

import fleet.common.currentWorkspace
import fleet.dock.connectors.Skeleton

/** An owner of the actions performed in it (the window view puts it in its focus data as such). */
interface WindowEntity : LegacyEntity, ActionOwnerEntity {
  /**
   * True only while a current workspace exists, whatever the stored attributes hold.
   */
  val initialized: Boolean get() = currentWorkspace() != null
  /**
   * Defaults to the entity id, so two windows never share a key.
   */
  val key: Any get() = eid

  /** The side panels are held by the window's layout and read through it. */
  val leftPanel: SplitPanelEntity get() = (layout() as FleetWindowLayoutEntity).leftPanel
  val rightPanel: SplitPanelEntity get() = (layout() as FleetWindowLayoutEntity).rightPanel
  val bottomPanel: SplitPanelEntity get() = (layout() as FleetWindowLayoutEntity).bottomPanel
  val mainPanel: SplitPanelEntity get() = (layout() as FleetWindowLayoutEntity).mainPanel
  val lastFocusedPanel: SplitPanelEntity get() = (layout() as FleetWindowLayoutEntity).lastFocusedPanel

  /** The focus place is held by the window's layout as well. */
  var focusPlace: WindowFocusPlace
    get() = when ((layout() as FleetWindowLayoutEntity).focusPlace) {
      FleetWindowFocusPlace.Header -> WindowFocusPlace.Header
      FleetWindowFocusPlace.LeftPanel -> WindowFocusPlace.LeftPanel
      FleetWindowFocusPlace.MainPanel -> WindowFocusPlace.MainPanel
      FleetWindowFocusPlace.RightPanel -> WindowFocusPlace.RightPanel
      FleetWindowFocusPlace.BottomPanel -> WindowFocusPlace.BottomPanel
    }
    set(value) {
      (layout() as FleetWindowLayoutEntity).focusPlace = when (value) {
        WindowFocusPlace.Header -> FleetWindowFocusPlace.Header
        WindowFocusPlace.LeftPanel -> FleetWindowFocusPlace.LeftPanel
        WindowFocusPlace.MainPanel -> FleetWindowFocusPlace.MainPanel
        WindowFocusPlace.RightPanel -> FleetWindowFocusPlace.RightPanel
        WindowFocusPlace.BottomPanel -> FleetWindowFocusPlace.BottomPanel
      }
    }

  @Indexed
  var id: Long?
  var expectingToBeReused: Boolean
  var windowIdToReuse: Long?
  var defaultTitle: String
  var focused: Boolean
  var skeleton: Skeleton?
  var repaintFlashingEnabled: Boolean?
  var uiInspectorEnabled: Boolean?
  var renamingWorkspace: Boolean
}
