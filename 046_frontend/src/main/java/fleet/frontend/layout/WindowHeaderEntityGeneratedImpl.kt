/*
 * Exposes a window header entity's four properties, each backed by an attribute whose id the
 * shared schema holds. Getters read through RTget with that id and cast the result, and setters
 * write through RTset, so the object itself keeps only its eid, flag and schema.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import kotlin.Pair

internal class WindowHeaderEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: WindowHeaderEntityGeneratedSchema,
) : BaseEntity(eid, WindowHeaderEntity::class, initialized), WindowHeaderEntity
{
  override var activePopup: MainToolbarPopup
    get() = this.RTget(entitySchema.activePopupAttr) as MainToolbarPopup
    set(value) { this.RTset(entitySchema.activePopupAttr, value) }
  override var parent: LayoutEntity?
    get() = this.RTget(entitySchema.parentAttr) as LayoutEntity?
    set(value) { this.RTset(entitySchema.parentAttr, value) }
  // Generic arguments are erased, so this cast checks only that the value is a Pair.
  override var focusCounter: Pair<Int, Long>?
    get() = this.RTget(entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(value) { this.RTset(entitySchema.focusCounterAttr, value) }
  override var useCounter: Pair<Int, Long>?
    get() = this.RTget(entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(value) { this.RTset(entitySchema.useCounterAttr, value) }
}
