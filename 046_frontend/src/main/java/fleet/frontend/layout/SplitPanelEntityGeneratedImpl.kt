/*
 * Implements SplitPanelEntity on top of stored attributes. Each getter reads the value for its
 * attribute id in entitySchema through RTget and casts it to the property type, and each setter
 * writes through RTset under the same id. This gives reads and writes a single path, with one
 * attribute id per property.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.EnumSet

internal class SplitPanelEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SplitPanelEntityGeneratedSchema) :
    BaseEntity(eid, SplitPanelEntity::class, initialized), SplitPanelEntity { 
    override var focusCounter: Pair<Int, Long>?
        get() {
            // Generic casts check only the outer class, so the Pair contents, EnumSet elements and
            // List elements are not verified when read.
            return RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
        }
        set(x) { RTset(this, entitySchema.focusCounterAttr, x) }
    override var parent: LayoutEntity?
        get() {
            return RTget(this, entitySchema.parentAttr) as LayoutEntity?
        }
        set(x) { RTset(this, entitySchema.parentAttr, x) }
    override var useCounter: Pair<Int, Long>?
        get() {
            return RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
        }
        set(x) { RTset(this, entitySchema.useCounterAttr, x) }
    /**
     * The stored value is accepted as any Number and narrowed with toInt, so a stored Long 7 reads
     * back as the Int 7.
     */
    override var activeIndex: Int
        get() { return (RTget(this, entitySchema.activeIndexAttr) as Number).toInt() }
        set(x) { RTset(this, entitySchema.activeIndexAttr, x) }
    override var availableLayouts: EnumSet<AvailableSplitLayout>
        get() {
            return RTget(this, entitySchema.availableLayoutsAttr) as EnumSet<AvailableSplitLayout>
        }
        set(x) { RTset(this, entitySchema.availableLayoutsAttr, x) }
    override var lastSplitRatio: Float?
        get() {
            return RTget(this, entitySchema.lastSplitRatioAttr) as Float?
        }
        set(x) { RTset(this, entitySchema.lastSplitRatioAttr, x) }
    override var length: Float?
        get() {
            return RTget(this, entitySchema.lengthAttr) as Float?
        }
        set(x) { RTset(this, entitySchema.lengthAttr, x) }
    /**
     * A non-null cast like this one fails at read time if no value is stored, whereas the nullable
     * properties just return null.
     */
    override var splitLayout: SplitLayout
        get() { return RTget(this, entitySchema.splitLayoutAttr) as SplitLayout }
        set(x) { RTset(this, entitySchema.splitLayoutAttr, x) }
    override var splits: List<LayoutEntity>
        get() { return RTget(this, entitySchema.splitsAttr) as List<LayoutEntity> }
        set(x) { RTset(this, entitySchema.splitsAttr, x) }
    override var visible: Boolean
        get() { return RTget(this, entitySchema.visibleAttr) as Boolean }
        set(x) { RTset(this, entitySchema.visibleAttr, x) }
}
