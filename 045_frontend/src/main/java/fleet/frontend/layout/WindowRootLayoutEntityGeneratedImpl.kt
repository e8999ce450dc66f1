/*
 * Backs WindowRootLayoutEntity with attributes from the supplied schema: every getter reads
 * through RTget and casts the result, and every setter writes through RTset. The values therefore
 * live in the database rather than in fields of this object.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.bifurcan.List

class WindowRootLayoutEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: WindowRootLayoutEntityGeneratedSchema,
) : BaseEntity(eid, WindowRootLayoutEntity::class, initialized), WindowRootLayoutEntity {
  /**
   * Nullable casts here and on parent and useCounter let an unset attribute read as null.
   */
  override var focusCounter: Pair<Int, Long>?
    get() = this.RTget(entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(value) {
      this.RTset(entitySchema.focusCounterAttr, value)
    }
  override var parent: LayoutEntity?
    get() = this.RTget(entitySchema.parentAttr) as LayoutEntity?
    set(value) {
      this.RTset(entitySchema.parentAttr, value)
    }
  override var useCounter: Pair<Int, Long>?
    get() = this.RTget(entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(value) {
      this.RTset(entitySchema.useCounterAttr, value)
    }
  /**
   * Non-null casts for overlayOrder and window mean an absent value fails at the cast instead of
   * returning null.
   */
  override var overlayOrder: List<Int>
    get() = this.RTget(entitySchema.overlayOrderAttr) as List<Int>
    set(value) {
      this.RTset(entitySchema.overlayOrderAttr, value)
    }
  override var window: WindowEntity
    get() = this.RTget(entitySchema.windowAttr) as WindowEntity
    set(value) {
      this.RTset(entitySchema.windowAttr, value)
    }

  // Only concrete window layouts (FleetWindowLayoutEntity) know their panels; a bare root has none to pick from.
  override fun ChangeScope.tabGroupForToolPosition(toolPosition: ToolPosition): TabGroupEntity =
    error("window root layout $eid has no tab group for $toolPosition")
}
