/*
 * Models one window as a layout entity holding a header and four split panels (left, right, bottom
 * and main), with focusPlace naming which of them holds focus. Focus queries go through
 * focusPlace, except that getFocusedChild first returns the last modal dialog, if there is one.
 * showChild can reveal a panel and move focusPlace. overlayOrder holds ids that are compared
 * against eid, with the last one being the topmost overlay, and detachChild removes ids from it.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Indexed
import fleet.common.currentWorkspace
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.dock.connectors.Skeleton
import fleet.util.bifurcan.List
import fleet.util.toBifurcan

interface WindowEntity : LayoutEntity {
  var defaultTitle: String

  /**
   * True only while currentWorkspace() returns non-null, so it depends on the ambient workspace
   * and not on any field of this entity.
   */
  val initialized: Boolean get() = currentWorkspace() != null

  val key: Any get() = eid

  @Indexed
  var id: Long?
  var expectingToBeReused: Boolean
  var windowIdToReuse: Long?
  var focused: Boolean

  var header: WindowHeaderEntity

  var skeleton: Skeleton?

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

  var focusPlace: WindowFocusPlace

  var overlayOrder: List<Int>

  var repaintFlashingEnabled: Boolean?

  var uiInspectorEnabled: Boolean?

  var renamingWorkspace: Boolean

  /**
   * Header focus gives no tab group; any other place gives the active group of the focused panel.
   */
  val activeTabGroup: TabGroupEntity?
    get() = when (focusPlace) {
      is WindowFocusPlace.LeftPanel -> leftPanel.active
      is WindowFocusPlace.BottomPanel -> bottomPanel.active
      is WindowFocusPlace.RightPanel -> rightPanel.active
      is WindowFocusPlace.MainPanel -> mainPanel.active
      is WindowFocusPlace.Header -> null
    }

  /**
   * Compares entity for equality with each child in turn; any other entity throws
   * IllegalStateException through error.
   */
  fun windowFocusPlace(entity: LayoutEntity): WindowFocusPlace {
    return when (entity) {
      leftPanel -> WindowFocusPlace.LeftPanel
      bottomPanel -> WindowFocusPlace.BottomPanel
      rightPanel -> WindowFocusPlace.RightPanel
      header -> WindowFocusPlace.Header
      mainPanel -> WindowFocusPlace.MainPanel
      else -> error("$entity is not a child!")
    }
  }

  override fun isFocused(): Boolean {
    return focused
  }

  override fun getFocusedChild(): LayoutEntity? {
    val place = this.focusPlace
    // The last MODAL dialog in getDialogs order wins over focusPlace, so the focused panel is
    // ignored while a modal dialog is open.
    val modalDialog = getDialogs(this).lastOrNull { it.focusPolicy == DialogFocusPolicy.MODAL }
    return modalDialog ?: when (place) {
      is WindowFocusPlace.LeftPanel -> leftPanel
      is WindowFocusPlace.BottomPanel -> bottomPanel
      is WindowFocusPlace.RightPanel -> rightPanel
      is WindowFocusPlace.MainPanel -> mainPanel
      is WindowFocusPlace.Header -> header
    }
  }

  override fun isChildVisible(child: LayoutEntity): Boolean {
    return when {
      // The topmost overlay counts as visible before any panel check; with overlayOrder [3, 7],
      // only the child whose eid is 7 passes here.
      overlayOrder.lastOrNull() == child.eid -> true
      mainPanel == child -> true
      header == child -> true
      else -> when (child) {
        leftPanel -> leftPanel.visible
        rightPanel -> rightPanel.visible
        bottomPanel -> bottomPanel.visible
        else -> error("$child is not a child!")
      }
    }
  }

  override fun ChangeScope.showChild(child: LayoutEntity, opts: ShowOpts) {
    when (child) {
      mainPanel -> {
        // The OR never hides a panel: activate=false leaves a visible panel visible and a hidden
        // one hidden.
        mainPanel.visible = mainPanel.visible || opts.activate
        if (opts.focus) {
          focusPlace = WindowFocusPlace.MainPanel
        }
      }
      leftPanel -> {
        leftPanel.visible = leftPanel.visible || opts.activate
        if (opts.focus) {
          focusPlace = WindowFocusPlace.LeftPanel
        }
      }
      rightPanel -> {
        rightPanel.visible = rightPanel.visible || opts.activate
        if (opts.focus) {
          focusPlace = WindowFocusPlace.RightPanel
        }
      }
      bottomPanel -> {
        bottomPanel.visible = bottomPanel.visible || opts.activate
        if (opts.focus) {
          focusPlace = WindowFocusPlace.BottomPanel
        }
      }
      // The header has no visible flag here, so only focus applies.
      header -> {
        if (opts.focus) {
          focusPlace = WindowFocusPlace.Header
        }
      }
      else -> {
        error("$child is not a child!")
      }
    }
  }

  override fun detachChild(changeScope: ChangeScope, child: Int) {
    // Skips the rewrite when child is absent; filter drops every occurrence, and toBifurcan
    // converts the result back to the bifurcan List type.
    if (overlayOrder.contains(child)) {
      overlayOrder = overlayOrder.filter { c -> c!=child }.toBifurcan()
    }
  }
}
