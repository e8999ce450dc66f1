/*
 * Models a window's layout as a root entity holding a header and main, left, right and bottom
 * split panels, with focusPlace recording which of these parts has focus. focusPlace drives
 * activeTabGroup and focusedChild, and showChild is where it changes. isChildVisible and
 * detachChild read and trim overlayOrder, whose last entry is treated as the topmost floating
 * dialog. tabGroupForToolPosition resolves a tool position to a tab group and may open a new split
 * inside the given ChangeScope. Top-level helpers walk up from any layout entity to find which
 * window panel holds it.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.ChangeScope
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.util.toBifurcan
import elnovia.ui.components.split.SplitPart
import elnovia.model.ActionTag

interface FleetWindowLayoutEntity : WindowRootLayoutEntity {
  var header: WindowHeaderEntity

  @CascadeDeleteBy
  var lastFocusedPanel: SplitPanelEntity

  @CascadeDeleteBy
  var rightPanel: SplitPanelEntity

  @CascadeDeleteBy
  var leftPanel: SplitPanelEntity

  @CascadeDeleteBy
  var bottomPanel: SplitPanelEntity

  @CascadeDeleteBy
  var mainPanel: SplitPanelEntity

  var focusPlace: FleetWindowFocusPlace

  /**
   * Gives the active tab group of whichever panel has focus, or null while the header has focus.
   */
  val activeTabGroup: TabGroupEntity?
    get() = when (focusPlace) {
      is FleetWindowFocusPlace.MainPanel -> mainPanel.active
      is FleetWindowFocusPlace.LeftPanel -> leftPanel.active
      is FleetWindowFocusPlace.RightPanel -> rightPanel.active
      is FleetWindowFocusPlace.BottomPanel -> bottomPanel.active
      is FleetWindowFocusPlace.Header -> null
    }


  /**
   * Inverse of the focusPlace mapping: only the header and the four panels are accepted, and any
   * other entity throws.
   */
  fun windowFocusPlace(entity: LayoutEntity): FleetWindowFocusPlace = when (entity) {
    leftPanel -> FleetWindowFocusPlace.LeftPanel
    bottomPanel -> FleetWindowFocusPlace.BottomPanel
    rightPanel -> FleetWindowFocusPlace.RightPanel
    header -> FleetWindowFocusPlace.Header
    mainPanel -> FleetWindowFocusPlace.MainPanel
    else -> error("$entity is not a child!")
  }


  override val focusedChild: LayoutEntity?
    get() {
      // Captured once so the fallback below matches a single value of focusPlace.
      val currentFocusPlace = focusPlace
      // The topmost modal dialog takes focus over the window's own parts
      return getDialogs(this).lastOrNull {
        (it as? LegacyDialogEntity)?.focusPolicy == DialogFocusPolicy.MODAL ||
        (it as? DialogEntity<*>)?.focusPolicy == DialogFocusPolicy.MODAL
      }
             ?: when (currentFocusPlace) {
               is FleetWindowFocusPlace.MainPanel -> mainPanel
               is FleetWindowFocusPlace.LeftPanel -> leftPanel
               is FleetWindowFocusPlace.RightPanel -> rightPanel
               is FleetWindowFocusPlace.BottomPanel -> bottomPanel
               is FleetWindowFocusPlace.Header -> header
             }
    }

  override fun isChildVisible(child: LayoutEntity): Boolean {
    // Only the last id in overlayOrder counts as a floating dialog, and an empty overlayOrder
    // gives false.
    val isFloatingDialog = overlayOrder.lastOrNull()?.let { overlayId -> overlayId == child.eid } ?: false
    // The main panel and the header are always visible, while the side and bottom panels follow
    // their own visible flags.
    return when {
      isFloatingDialog -> true
      mainPanel == child -> true
      header == child -> true
      leftPanel == child -> leftPanel.visible
      rightPanel == child -> rightPanel.visible
      bottomPanel == child -> bottomPanel.visible
      else -> error("$child is not a child!")
    }
  }

  override fun ChangeScope.showChild(child: LayoutEntity, opts: ShowOpts) {
    when {
      mainPanel == child -> {
        // Visibility is only ever raised here. With visible=false and activate=false the panel
        // stays hidden, but focus can still move to it.
        mainPanel.visible = mainPanel.visible || opts.activate
        if (opts.focus) focusPlace = FleetWindowFocusPlace.MainPanel
      }
      leftPanel == child -> {
        leftPanel.visible = leftPanel.visible || opts.activate
        if (opts.focus) focusPlace = FleetWindowFocusPlace.LeftPanel
      }
      rightPanel == child -> {
        rightPanel.visible = rightPanel.visible || opts.activate
        if (opts.focus) focusPlace = FleetWindowFocusPlace.RightPanel
      }
      bottomPanel == child -> {
        bottomPanel.visible = bottomPanel.visible || opts.activate
        if (opts.focus) focusPlace = FleetWindowFocusPlace.BottomPanel
      }
      header == child -> {
        // The header has no visible flag, so only the focus place can change.
        if (opts.focus) focusPlace = FleetWindowFocusPlace.Header
      }
      else -> error("$child is not a child!")
    }
  }

  /**
   * child is an entity id. An id that is absent from overlayOrder leaves it untouched.
   */
  override fun detachChild(changeScope: ChangeScope, child: Int) {
    if (overlayOrder.contains(child)) {
      overlayOrder = overlayOrder.filter { it != child }.toBifurcan()
    }
  }

  /**
   * Whole-panel positions return that panel's active group. Half positions go through
   * tabGroupForSplitPart, which may create a split.
   */
  override fun ChangeScope.tabGroupForToolPosition(toolPosition: ToolPosition): TabGroupEntity {
    return when (toolPosition) {
      ToolPosition.MainPanel -> mainPanel.active
      ToolPosition.LeftPanel -> leftPanel.active
      ToolPosition.LeftPanelTop -> tabGroupForSplitPart(leftPanel, SplitPart.FIRST)
      ToolPosition.LeftPanelBottom -> tabGroupForSplitPart(leftPanel, SplitPart.SECOND)
      ToolPosition.RightPanel -> rightPanel.active
      ToolPosition.RightPanelTop -> tabGroupForSplitPart(rightPanel, SplitPart.FIRST)
      ToolPosition.RightPanelBottom -> tabGroupForSplitPart(rightPanel, SplitPart.SECOND)
      ToolPosition.BottomPanel -> bottomPanel.active
      ToolPosition.BottomPanelLeft -> tabGroupForSplitPart(bottomPanel, SplitPart.FIRST)
      ToolPosition.BottomPanelRight -> tabGroupForSplitPart(bottomPanel, SplitPart.SECOND)
    }
  }

  private fun ChangeScope.tabGroupForSplitPart(panel: SplitPanelEntity, splitPart: SplitPart): TabGroupEntity {
    // With two or more splits, FIRST takes index 0 and SECOND takes index 1, and the cast throws
    // if that split is not a TabGroupEntity. A single split is reused if empty, and otherwise
    // split in the requested direction.
    return if (panel.splits.size > 1) {
      val child = panel.splits[if (splitPart == SplitPart.FIRST) 0 else 1]
      child as TabGroupEntity
    }
    else {
      val active = panel.active
      // An empty tab group is reused instead of opening a new split
      if (active.tabs.isEmpty()) {
        active
      }
      else {
        openNewSplit(panel, panel.splitLayout, splitPart)
      }
    }
  }
}

val NEW_TOOL_ACTION_TAG = ActionTag("New Tool")

val JUMP_TO_TOOL_ACTION_TAG = ActionTag("Jump to Tool")

// Walks up the parent chain to the entity placed directly in the window layout and maps it to its panel.
fun LayoutEntity.windowPanel(): WindowPanel? {
  // Builds (entity, parent) pairs from this entity upward until a parent is null. The first pair
  // whose parent is the window layout yields the ancestor placed directly in it.
  return generateSequence(this to parent) { (_, maybeParent) ->
    maybeParent?.let { it to it.parent }
  }.firstOrNull { (_, parent) ->
    parent is FleetWindowLayoutEntity
  }?.let { (entity, windowLayout) ->
    windowLayout as FleetWindowLayoutEntity
    // The header and any unmatched child map to null, and so does an entity with no window layout
    // above it.
    when (entity) {
      windowLayout.bottomPanel -> WindowPanel.Bottom
      windowLayout.leftPanel -> WindowPanel.Left
      windowLayout.mainPanel -> WindowPanel.Main
      windowLayout.rightPanel -> WindowPanel.Right
      else -> null
    }
  }
}

fun LayoutEntity.isInPanel(panel: WindowPanel): Boolean {
  // False whenever windowPanel() is null.
  return windowPanel() == panel
}
