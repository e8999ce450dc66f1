/*
 * Models a node in a tree of layout entities kept in the rhizome database. Each node stores only
 * an upward parent link, and children are found by a reverse lookup over that attribute. Focus is
 * derived along the chain to the root rather than stored. Replacing a child moves focus counters
 * and parent links, and retraction notifies the former parent through detachChild and
 * closeSplitAndHidePanelIfNeeded. Several members are empty defaults that implementers override.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.impl.lookupImpl
import com.jetbrains.rhizomedb.takeIfExists

interface LayoutEntity : ActionOwnerEntity, RetractableEntity, LegacyEntity {
    @Suppress("VARIABLE_WITH_REDUNDANT_VISIBILITY_MODIFIER")
    public var parent: LayoutEntity?

    @Suppress("VARIABLE_WITH_REDUNDANT_VISIBILITY_MODIFIER")
    public var focusCounter: Pair<Int, Long>?

    @Suppress("VARIABLE_WITH_REDUNDANT_VISIBILITY_MODIFIER")
    public var useCounter: Pair<Int, Long>?

    // All layout entities whose parent is this one
    public val children: Set<LayoutEntity>
        get() = lookupImpl(DbContext.threadBound.impl, LayoutEntity::parent, this, LayoutEntity::class).filterIsInstance<LayoutEntity>().toSet()

    /**
     * Returns null when there are no children; otherwise which child comes first follows the
     * iteration order of the set built from the lookup.
     */
    public val focusedChild: LayoutEntity?
        get() = children.firstOrNull()

    /**
     * By default every child counts as visible.
     */
    public fun isChildVisible(child: LayoutEntity): Boolean = true

    public fun ChangeScope.showChild(child: LayoutEntity, opts: ShowOpts) {
    }

    public fun releaseFocus() {}

    /**
     * Takes an entity id rather than an entity, because onRetract passes the id it captured before
     * the child was retracted.
     */
    public fun detachChild(changeScope: ChangeScope, child: Int) {}

    public fun replaceChild(
        changeScope: ChangeScope,
        oldChild: LayoutEntity,
        newChild: LayoutEntity,
        savePositionInHistory: Boolean
    ) {
        // This is checked before oldChild loses its parent, because a parentless entity counts as
        // focused and the check would then always pass.
        if (oldChild.isFocused) {
            with(changeScope) {
                updateLayoutFocusCounter(newChild)
                updateLayoutShowCounter(newChild)
            }
        }
        // Old child is detached first, so the parent never lists both.
        oldChild.parent = null
        newChild.parent = this
    }

    @Suppress("VARIABLE_WITH_REDUNDANT_VISIBILITY_MODIFIER")
    public val isFocused: Boolean
        get() {
            val parent = parent
            // Recurses to the root. For root R with chain R to A to B, B is focused only if
            // R.focusedChild is A and A.focusedChild is B.
            return parent == null || parent.focusedChild == this && parent.isFocused
        }

    // On retraction, detach from the parent and close its split if it became unnecessary
    @Suppress("VARIABLE_WITH_REDUNDANT_VISIBILITY_MODIFIER")
    public override fun onRetract(): RetractableEntity.Callback? {
        // The id and parent are read now so the callback can still use them later; takeIfExists
        // skips a parent that is gone by then.
        val tabEid = eid
        val parent = parent
        return RetractableEntity.Callback {
            parent?.takeIfExists()?.detachChild(this, tabEid)
            parent?.takeIfExists()?.let { closeSplitAndHidePanelIfNeeded(it) }
        }
    }

    public companion object {
        public fun byEID(eid: Int): LayoutEntity {
            // Throws IllegalStateException for an unknown id and ClassCastException if the entity
            // is not a LayoutEntity.
            return checkNotNull(entity(eid)) { "layout entity $eid does not exist" } as LayoutEntity
        }
    }
}
