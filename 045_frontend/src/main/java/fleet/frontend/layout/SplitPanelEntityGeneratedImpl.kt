/*
 * Presents a split panel's properties as reads and writes of database attributes rather than as
 * fields. Each getter passes the matching attribute handle from entitySchema to RTget and casts
 * the result to the declared type, and each setter hands the new value to RTset under the same
 * handle. The entity keeps no property state of its own: every value lives behind the handles in
 * the schema object passed in, which is the kind of object the registrar builds.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.EnumSet

class SplitPanelEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SplitPanelEntityGeneratedSchema) : BaseEntity(eid, SplitPanelEntity::class, initialized), SplitPanelEntity {
  /**
   * The cast to Pair<Int, Long>? checks only that the value is a Pair, because generic arguments
   * are erased at runtime, so a pair holding other types fails only where its elements are used.
   */
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(value) {
      RTset(entitySchema.focusCounterAttr, value)
    }
  override var parent: LayoutEntity?
    get() = RTget(entitySchema.parentAttr) as LayoutEntity?
    set(entity) {
      RTset(entitySchema.parentAttr, entity)
    }
  override var useCounter: Pair<Int, Long>?
    get() = RTget(entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(value) {
      RTset(entitySchema.useCounterAttr, value)
    }
  /**
   * activeIndex is non-null, so if the stored value is null the cast to Int throws instead of
   * returning a value.
   */
  override var activeIndex: Int
    get() = RTget(entitySchema.activeIndexAttr) as Int
    set(i) {
      RTset(entitySchema.activeIndexAttr, i)
    }
  override var availableLayouts: EnumSet<AvailableSplitLayout>
    get() = RTget(entitySchema.availableLayoutsAttr) as EnumSet<AvailableSplitLayout>
    set(set) {
      RTset(entitySchema.availableLayoutsAttr, set)
    }
  override var lastSplitRatio: Float?
    get() = RTget(entitySchema.lastSplitRatioAttr) as Float?
    set(f) {
      RTset(entitySchema.lastSplitRatioAttr, f)
    }
  override var length: Float?
    get() = RTget(entitySchema.lengthAttr) as Float?
    set(f) {
      RTset(entitySchema.lengthAttr, f)
    }
  override var splitLayout: SplitLayout
    get() = RTget(entitySchema.splitLayoutAttr) as SplitLayout
    set(layout) {
      RTset(entitySchema.splitLayoutAttr, layout)
    }
  /**
   * The List<LayoutEntity> cast is likewise unchecked for its elements.
   */
  override var splits: List<LayoutEntity>
    get() = RTget(entitySchema.splitsAttr) as List<LayoutEntity>
    set(list) {
      RTset(entitySchema.splitsAttr, list)
    }
  override var visible: Boolean
    get() = RTget(entitySchema.visibleAttr) as Boolean
    set(z) {
      RTset(entitySchema.visibleAttr, z)
    }
}
