/*
 * Implements TerminalTooltipTextSharedEntity on BaseEntity with no stored fields: each property
 * reads and writes the database through RTget and RTset, keyed by attribute ids from the creating
 * schema.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.kernel.SharedEntity
import fleet.util.UID

class TerminalTooltipTextSharedEntityGeneratedImpl(
  eid: Int, 
  initialized: Boolean, 
  val entitySchema: TerminalTooltipTextSharedEntityGeneratedSchema
) : BaseEntity(eid, TerminalTooltipTextSharedEntity::class, initialized), TerminalTooltipTextSharedEntity {
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }
  override var parent: SharedEntity
    get() = RTget(this, entitySchema.parentAttr) as SharedEntity
    set(value) {
      RTset(this, entitySchema.parentAttr, value)
    }
  override var tooltipText: String
    get() = RTget(this, entitySchema.tooltipTextAttr) as String
    set(value) {
      RTset(this, entitySchema.tooltipTextAttr, value)
    }
}
