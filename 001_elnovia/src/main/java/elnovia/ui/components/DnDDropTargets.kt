package elnovia.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.unit.IntSize
import elnovia.model.ActionContext
import elnovia.ui.events.HandlerScope
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.Key
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The droppables shown at the moment: a drag asks them, in the window where it runs, which ones lie
 * under the cursor, tells them when it enters, moves over and leaves them, and drops on the innermost.
 */
internal object DnDDropTargets {
  class Target {
    var coordinates: LayoutCoordinates? = null
    var key: Key<*, DnDRoot>? = null
    var acceptsDrop: (BoundedOpenMap<DnDRoot, Any>) -> Boolean = { true }
    var onDragEnter: (BoundedOpenMap<DnDRoot, Any>) -> Unit = {}
    var onDragMove: (BoundedOpenMap<DnDRoot, Any>, Offset, IntSize) -> Unit = { _, _, _ -> }
    var onDragOver: (BoundedOpenMap<DnDRoot, Any>) -> Unit = {}
    var onDragLeave: (BoundedOpenMap<DnDRoot, Any>) -> Unit = {}
    var onDrop: HandlerScope.(BoundedOpenMap<DnDRoot, Any>) -> Unit = {}
    var actionContext: () -> ActionContext = { ActionContext() }
    val isUnderDrag: MutableState<Boolean> = mutableStateOf(false)

    fun accepts(data: BoundedOpenMap<DnDRoot, Any>): Boolean =
      key.let { k -> k == null || data.containsKey(k) } && acceptsDrop(data)

    /** The window position in this target's own coordinates when it lies inside it, else null. */
    fun localPosition(root: LayoutCoordinates, windowPosition: Offset): Offset? {
      val coords = coordinates?.takeIf { it.isAttached } ?: return null
      if (coords.findRootCoordinates() !== root) return null
      val local = coords.windowToLocal(windowPosition)
      val size = coords.size
      return local.takeIf { it.x >= 0f && it.y >= 0f && it.x < size.width && it.y < size.height }
    }

    val area: Long
      get() = coordinates?.size?.let { it.width.toLong() * it.height.toLong() } ?: 0L
  }

  private val targets = CopyOnWriteArrayList<Target>()

  fun register(target: Target) {
    targets.add(target)
  }

  fun unregister(target: Target) {
    targets.remove(target)
    target.isUnderDrag.value = false
  }

  /**
   * Tells the targets of the window of [root] where the drag now is: the ones under [windowPosition]
   * that accept [data] are entered and moved over, the ones left behind are left.
   */
  fun move(root: LayoutCoordinates, windowPosition: Offset, data: BoundedOpenMap<DnDRoot, Any>) {
    for (target in targets) {
      val local = target.localPosition(root, windowPosition)?.takeIf { target.accepts(data) }
      if (local != null) {
        if (!target.isUnderDrag.value) {
          target.isUnderDrag.value = true
          target.onDragEnter(data)
        }
        target.onDragMove(data, local, target.coordinates!!.size)
        target.onDragOver(data)
      }
      else if (target.isUnderDrag.value) {
        target.isUnderDrag.value = false
        target.onDragLeave(data)
      }
    }
  }

  /**
   * Ends the drag: the innermost accepting target under [windowPosition] takes the drop (while it still holds what
   * the drag's moves over it told it), then every target under the drag is left. Returns whether a target took it.
   * Of targets of one size the one shown last takes it: it lies within the others.
   */
  fun drop(root: LayoutCoordinates, windowPosition: Offset, data: BoundedOpenMap<DnDRoot, Any>): Boolean {
    val target = targets
      .filter { it.localPosition(root, windowPosition) != null && it.accepts(data) }
      .asReversed().minByOrNull { it.area }
    target?.let { HandlerScope(it.actionContext()).(it.onDrop)(data) }
    cancel(data)
    return target != null
  }

  /** Leaves every target under the drag, as when the drag is given up. */
  fun cancel(data: BoundedOpenMap<DnDRoot, Any>) {
    for (target in targets) {
      if (target.isUnderDrag.value) {
        target.isUnderDrag.value = false
        target.onDragLeave(data)
      }
    }
  }
}
