/*
 * Helpers that find a window's root layout and position record, write position changes and tear a
 * window down. deleteWindow is the main path. It saves the current layout when running as
 * supervisor and refuses to close while modal dialogs are open, unless the window is expected to
 * be reused. It then asks each tab except a dragged one to close, and finally, in one change,
 * deletes the layout tree bottom-up followed by the window. Both writers first check that the
 * window still exists and do nothing if it is gone.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

import fleet.dock.api.LocalStorage
import fleet.frontend.isSupervisor
import fleet.frontend.actions.actionOwners
import fleet.frontend.layout.recovery.storeCurrentLayout
import fleet.frontend.navigation.ViewClosingResult
import fleet.frontend.navigation.viewClosingPolicy
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.util.AtomicRef

import kotlinx.coroutines.currentCoroutineContext

import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Rectangle
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.extensions.windowManager

val focusedLayoutCounter: AtomicRef<Long> = AtomicRef(0L)

val useCounter: AtomicRef<Long> = AtomicRef(0L)

/**
 * Throws instead of returning null, so callers must know the window has a root layout attached.
 */
fun WindowEntity.layout(): WindowRootLayoutEntity =
  layoutOrNull() ?: error("Window ${this.id} has no layout")

fun WindowEntity.layoutOrNull(): WindowRootLayoutEntity? =
  lookupOne(WindowRootLayoutEntity::window, this)

suspend fun tryMarkWindowReused(windowId: Long) = change(WindowEntityTryMarkWindowReusedClosure2(windowId))

val WindowEntity.windowPosition: WindowPosition
  get() = requireNotNull(entityOnNonUniqueAttribute(WindowPosition.windowAttr, this)) { "Every window should have a window position" } as WindowPosition

fun WindowPosition.toScreenRelativeRectangle(): Rectangle? =
  screenRelativePosition?.let { Rectangle(it, size) }

fun ChangeScope.updatePositionInfo(window: WindowEntity,
                                   newScreenRealtivePosition: Point? = null,
                                   newScreenId: String? = null,
                                   newSize: Size? = null,
                                   newMaximized: Boolean? = null,
                                   newFullScreen: Boolean? = null) {
  // A window deleted earlier makes the whole update a no-op. Each null argument leaves its
  // attribute unchanged, so callers pass only what changed.
  if (window.exists()) {
    val windowPosition = window.windowPosition
    if (newScreenRealtivePosition != null) {
      windowPosition[WindowPosition.screenRelativePositionAttr] = newScreenRealtivePosition
    }
    if (newSize != null) {
      windowPosition[WindowPosition.sizeAttr] = newSize
    }
    if (newScreenId != null) {
      windowPosition[WindowPosition.screenIdAttr] = newScreenId
    }
    if (newMaximized != null) {
      windowPosition[WindowPosition.maximizedAttr] = newMaximized
    }
    if (newFullScreen != null) {
      windowPosition[WindowPosition.fullScreenAttr] = newFullScreen
    }
  }
}

fun ContributionScope.registerWindowEntityAsActionOwner() =
  actionOwners { listOf(WindowEntity::class.simpleName!!) }

suspend fun deleteWindow(window: WindowEntity, draggedTab: TabEntity? = null) {
  if (!window.exists()) return
  val layout = window.layout()
  if (isSupervisor()) {
    storeCurrentLayout(currentCoroutineContext()[LocalStorage]!!)
  }
  // Only this layout subtype can track modal dialogs, so other layouts skip the modal check.
  val fleetLayout = window.layout() as? FleetWindowLayoutEntity
  if (fleetLayout != null) {
    val hasModals = fleetLayout.hasModalDialogs()

    if (hasModals && !window.expectingToBeReused) {
      // Modal dialogs are open, so bring the window with them to front
      window.bringWindowToFront(windowManager())
      // refuse to close and don't close any tabs in this case
      return
    }
  }

  for (tabGroup in lookup(TabGroupEntity::parent, layout)) {
    // The dragged tab is left out so it is not closed; it survives because it is moved elsewhere.
    val closingPolicies = tabGroup.tabs
      .filter { it != draggedTab }
      .map { it.viewClosingPolicy() }
    for (closingPolicy in closingPolicies) {
      val result = closingPolicy.closeFn()
      // stop as soon as a tab refuses to close, unless the window is going to be reused
      if (result != ViewClosingResult.CLOSED && !window.expectingToBeReused) return
    }
  }

  change {
    // The tab closers above suspend, so the window or layout may have been deleted meanwhile; both
    // are checked again inside the transaction.
    if (!window.exists()) return@change
    if (!layout.exists()) return@change

    layout.traversePostOrder(draggedTab).forEach {
      this.delete(it)
    }
    this.delete(window)
  }
}

/**
 * Children are yielded before their parent, so nothing is deleted before its descendants. If skip
 * is a node, that node and its whole subtree are left out. For example, a root with children A and
 * B yields A's descendants, A, B's descendants, B, then the root.
 */
private fun LayoutEntity.traversePostOrder(skip: LayoutEntity? = null): Sequence<LayoutEntity> = sequence {
  if (this@traversePostOrder == skip) return@sequence
  this@traversePostOrder.children.forEach {
    yieldAll(it.traversePostOrder(skip))
  }
  yield(this@traversePostOrder)
}
