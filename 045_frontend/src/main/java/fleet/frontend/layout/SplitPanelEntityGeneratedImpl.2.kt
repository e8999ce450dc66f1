package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.EnumSet

/**
 * Every property reads and writes the database through RTget and RTset, so values are never cached
 * in this object.
 */
class SplitPanelEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SplitPanelEntityGeneratedSchema) : BaseEntity(eid, SplitPanelEntity::class, initialized), SplitPanelEntity {

    /**
     * The stored value comes back untyped; the cast to Pair is unchecked, so a wrong element type
     * fails only where it is used.
     */
    @Suppress("UNCHECKED_CAST")
    override var focusCounter: Pair<Int, Long>?
        get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
        set(value) = RTset(this, entitySchema.focusCounterAttr, value)
    override var parent: LayoutEntity?
        get() = RTget(this, entitySchema.parentAttr) as LayoutEntity?
        set(value) = RTset(this, entitySchema.parentAttr, value)
    @Suppress("UNCHECKED_CAST")
    override var useCounter: Pair<Int, Long>?
        get() = RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
        set(value) = RTset(this, entitySchema.useCounterAttr, value)
    /**
     * A non-null cast, so reading before a value is set throws instead of yielding a default.
     */
    override var activeIndex: Int
        get() = RTget(this, entitySchema.activeIndexAttr) as Int
        set(value) = RTset(this, entitySchema.activeIndexAttr, value)
    @Suppress("UNCHECKED_CAST")
    override var availableLayouts: EnumSet<AvailableSplitLayout>
        get() = RTget(this, entitySchema.availableLayoutsAttr) as EnumSet<AvailableSplitLayout>
        set(value) = RTset(this, entitySchema.availableLayoutsAttr, value)
    override var lastSplitRatio: Float?
        get() = RTget(this, entitySchema.lastSplitRatioAttr) as Float?
        set(value) = RTset(this, entitySchema.lastSplitRatioAttr, value)
    override var length: Float?
        get() = RTget(this, entitySchema.lengthAttr) as Float?
        set(value) = RTset(this, entitySchema.lengthAttr, value)
    override var splitLayout: SplitLayout
        get() = RTget(this, entitySchema.splitLayoutAttr) as SplitLayout
        set(value) = RTset(this, entitySchema.splitLayoutAttr, value)
    /**
     * The list order is taken as stored; activeIndex is read as an index into it.
     */
    @Suppress("UNCHECKED_CAST")
    override var splits: List<LayoutEntity>
        get() = RTget(this, entitySchema.splitsAttr) as List<LayoutEntity>
        set(value) = RTset(this, entitySchema.splitsAttr, value)
    /**
     * Like the other non-null properties, a missing value fails the cast on read.
     */
    override var visible: Boolean
        get() = RTget(this, entitySchema.visibleAttr) as Boolean
        set(value) = RTset(this, entitySchema.visibleAttr, value)
}
