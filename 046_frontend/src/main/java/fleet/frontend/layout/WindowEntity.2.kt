/*
 * Window-level helpers over the rhizomedb layout model: they read and update a window's position
 * entity, find which panel of its window a layout entity belongs to, and tear a window down.
 * deleteWindow runs outside a transaction. It may first store the layout, then runs the closing
 * policy of each tab that is not being dragged, and finally deletes the window's subtree in one
 * change block. The expectingToBeReused flag, set by tryMarkWindowReused, lets deletion go past
 * both the modal-dialog check and refused closes.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.compose.foundation.layout.DialogFocusPolicy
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

import elnovia.model.ActionTag
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Rectangle
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.extensions.windowManager

val focusedLayoutCounter: AtomicRef<Long> = AtomicRef(0)

val useCounter: AtomicRef<Long> = AtomicRef(0)

/**
 * Sets the flag inside one transaction when a window matches, and returns the given id whether or
 * not one was found.
 */
suspend fun tryMarkWindowReused(windowId: Long): Long = change {
    lookupOne(WindowEntity::windowId, windowId)?.let { window -> window.expectingToBeReused = true }
    windowId
}

val NEW_TOOL_ACTION_TAG: ActionTag = ActionTag("New Tool")

val JUMP_TO_TOOL_ACTION_TAG: ActionTag = ActionTag("Jump to Tool")

/**
 * Finds the WindowPosition whose window attribute points at this window; throws when there is
 * none, so callers must know the window still exists.
 */
val WindowEntity.windowPosition: WindowPosition
    get() = entityOnNonUniqueAttribute(WindowPosition.windowAttr, this) as WindowPosition?
        ?: throw IllegalArgumentException("Every window should have a window position")

/**
 * Null when no screen-relative position is recorded.
 */
fun WindowPosition.toScreenRelativeRectangle() = screenRelativePosition?.let { Rectangle(it, size) }

/**
 * A null argument leaves that field untouched, so fields can be overwritten, including with false,
 * but never cleared to null.
 */
fun ChangeScope.updatePositionInfo(
    window: WindowEntity,
    newScreenRealtivePosition: Point? = null,
    newScreenId: String? = null,
    newSize: Size? = null,
    newMaximized: Boolean? = null,
    newFullScreen: Boolean? = null,
) {
    // Returning here avoids the exception windowPosition would throw for a deleted window.
    if (!window.exists()) return
    val windowPosition = window.windowPosition
    if (newScreenRealtivePosition != null) windowPosition[WindowPosition.screenRelativePositionAttr] =
        newScreenRealtivePosition
    if (newSize != null) windowPosition[WindowPosition.sizeAttr] = newSize
    if (newScreenId != null) windowPosition[WindowPosition.screenIdAttr] = newScreenId
    if (newMaximized != null) windowPosition[WindowPosition.maximizedAttr] = newMaximized
    if (newFullScreen != null) windowPosition[WindowPosition.fullScreenAttr] = newFullScreen
}

fun ContributionScope.registerWindowEntityAsActionOwner() {
    actionOwners { WindowEntity }
}

fun LayoutEntity.windowPanel(): WindowPanel? {
    // Walks upward over (node, parent) pairs until the parent is a WindowEntity; the node in that
    // pair is the window's direct child, e.g. (leftPanel, window) gives Left.
    val result = generateSequence(this to parent) { (_, p) -> if (p != null) p to p.parent else null }
        .firstOrNull { (_, p) -> p is WindowEntity }
    if (result != null) {
        val (child, parent) = result
        parent as WindowEntity
        // A direct child matching none of the four panels yields null, the same as having no
        // window ancestor.
        return when (child) {
            parent.bottomPanel -> WindowPanel.Bottom
            parent.leftPanel -> WindowPanel.Left
            parent.mainPanel -> WindowPanel.Main
            parent.rightPanel -> WindowPanel.Right
            else -> null
        }
    }
    return null
}

fun LayoutEntity.isInPanel(panel: WindowPanel) = windowPanel() == panel

suspend fun deleteWindow(window: WindowEntity, draggedTab: TabEntity? = null) {
    if (!window.exists()) return
    if (isSupervisor()) {
        // The !! throws if the coroutine context carries no LocalStorage.
        storeCurrentLayout(currentCoroutineContext()[LocalStorage]!!)
    }
    // True when any dialog parented to this window is modal.
    val openDialogs = lookup(DialogEntity::parent, window)
        .any { it.focusPolicy == DialogFocusPolicy.MODAL }
    // a modal dialog is open: show the window instead of deleting it
    if (openDialogs && !window.expectingToBeReused) {
        window.bringWindowToFront(windowManager())
        return
    }
    val tabGroups = lookup(TabGroupEntity::window, window)
    for (tabGroup in tabGroups) {
        val viewClosingPolicies = tabGroup
            .tabs
            .filter { it != draggedTab }
            .map { tab -> viewClosingPolicy(tab) }
        for (policy in viewClosingPolicies) {
            val fn = policy.closeFn
            val result = fn()
            // Any result other than CLOSED stops deletion, unless the window is expected to be
            // reused.
            if (result != ViewClosingResult.CLOSED && !window.expectingToBeReused) return
        }
    }
    change {
        // Checked again because the window may have been deleted while the closing functions
        // suspended.
        if (window.exists()) {
            // Children are deleted before their parents; the dragged tab and its subtree are
            // skipped.
            for (entity in window.traversePostOrder(draggedTab)) {
                entity.delete()
            }
            window.delete()
        }
    }
}

/**
 * Yields every descendant before the node itself; a node equal to skip yields nothing for itself
 * or anything below it.
 */
private fun LayoutEntity.traversePostOrder(skip: LayoutEntity? = null): Sequence<LayoutEntity> = sequence {
    if (this@traversePostOrder == skip) return@sequence
    for (child in children) {
        yieldAll(child.traversePostOrder(skip))
    }
    yield(this@traversePostOrder)
}
