/*
 * Defines a tree of layout entities in which each node stores only its parent, and children are
 * found by looking up entities that point at it. Focus is computed by walking up that chain rather
 * than being stored. replaceChild and the retraction callback keep parent links and counters
 * consistent when nodes are swapped or removed.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.takeIfExists
import com.jetbrains.rhizomedb.impl.lookupImpl

interface LayoutEntity : ActionOwnerEntity, RetractableEntity, LegacyEntity {
  var parent: LayoutEntity?

  // All layout entities whose parent is this one
  val children: Set<LayoutEntity>
    get() = lookupImpl(DbContext.threadBound.impl, LayoutEntity::parent, this, LayoutEntity::class)

  var focusCounter: Pair<Int, Long>?

  var useCounter: Pair<Int, Long>?

  val focusedChild: LayoutEntity?
    get() = children.firstOrNull()

  fun isChildVisible(child: LayoutEntity) = true

  fun ChangeScope.showChild(child: LayoutEntity, opts: ShowOpts) {
  }

  fun releaseFocus() {
  }

  fun detachChild(changeScope: ChangeScope, child: EID) {
  }

  /**
   * If the replaced child held focus, its focus and show counters move to the new child first;
   * then the old child is unlinked and the new one attached here.
   */
  fun replaceChild(changeScope: ChangeScope, oldChild: LayoutEntity, newChild: LayoutEntity, savePositionInHistory: Boolean) {
    if (oldChild.isFocused()) {
      changeScope.updateLayoutFocusCounter(newChild)
      changeScope.updateLayoutShowCounter(newChild)
    }

    oldChild.parent = null
    newChild.parent = this
  }

  /**
   * A node with no parent counts as focused; otherwise it must be its parent's focusedChild and
   * the parent must itself be focused, checked recursively up to the root.
   */
  fun isFocused(): Boolean {
    val p = parent
    return p == null || (p.focusedChild == this && p.isFocused())
  }

  /**
   * The id and parent are read now, before the callback runs; takeIfExists skips a parent that no
   * longer exists.
   */
  override fun onRetract(): RetractableEntity.Callback? {
    val myId = this.eid
    val parent = this.parent
    return RetractableEntity.Callback {
      takeIfExists(parent)?.detachChild(this, myId)
      takeIfExists(parent)?.let { closeSplitAndHidePanelIfNeeded(it) }
    }
  }

  companion object {
    /**
     * Raises an error when no entity has this id, and an entity of another type fails the cast.
     */
    fun byEID(eid: EID): LayoutEntity = (entity(eid) ?: error("layout entity $eid does not exist")) as LayoutEntity
  }
}
