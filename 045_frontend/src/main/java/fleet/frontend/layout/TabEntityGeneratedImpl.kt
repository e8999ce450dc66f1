/*
 * Each TabEntity property, including the parent and counters inherited from LayoutEntity, is
 * backed by a database attribute. Getters read values with RTget and setters write them with
 * RTset. Both use the attribute handles held in the schema object that the registrar builds.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.frontend.navigation.ViewClosingPolicy
import elnovia.model.ThemeKey

/**
 * All eight accessors find their attribute through entitySchema, so it must hold a handle for each
 * property.
 */
internal class TabEntityGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    val entitySchema: TabEntityGeneratedSchema,
) : BaseEntity(eid, TabEntity::class, initialized), TabEntity {
    /**
     * Generic casts are unchecked, so the Pair element types are not verified when the value is
     * read.
     */
    override var focusCounter: Pair<Int, Long>?
        get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
        set(value) { RTset(this, entitySchema.focusCounterAttr, value) }
    override var parent: LayoutEntity?
        get() = RTget(this, entitySchema.parentAttr) as LayoutEntity?
        set(value) { RTset(this, entitySchema.parentAttr, value) }
    override var useCounter: Pair<Int, Long>?
        get() = RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
        set(value) { RTset(this, entitySchema.useCounterAttr, value) }
    override var closingPolicy: ViewClosingPolicy?
        get() = RTget(this, entitySchema.closingPolicyAttr) as ViewClosingPolicy?
        set(value) { RTset(this, entitySchema.closingPolicyAttr, value) }
    /**
     * This is the only accessor that casts to a non-null type, which relies on displayName being
     * declared required in the registrar.
     */
    override var displayName: String
        get() = RTget(this, entitySchema.displayNameAttr) as String
        set(value) { RTset(this, entitySchema.displayNameAttr, value) }
    override var headerFocused: Boolean?
        get() = RTget(this, entitySchema.headerFocusedAttr) as Boolean?
        set(value) { RTset(this, entitySchema.headerFocusedAttr, value) }
    override var icon: ThemeKey<String>?
        get() = RTget(this, entitySchema.iconAttr) as ThemeKey<String>?
        set(value) { RTset(this, entitySchema.iconAttr, value) }
    /**
     * A null here reads as false through the interface's dragging property.
     */
    override var isDragging: Boolean?
        get() = RTget(this, entitySchema.isDraggingAttr) as Boolean?
        set(value) { RTset(this, entitySchema.isDraggingAttr, value) }
}
