/*
 * Runtime entity class for CurrentShipTerminalPreprocessor, identified by an entity id. Its order
 * property does no storage of its own: RTget and RTset read and write it through the schema's
 * orderAttr.
 */
package fleet.frontend.run.api.terminal

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

public class CurrentShipTerminalPreprocessorGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: CurrentShipTerminalPreprocessorGeneratedSchema,
) : BaseEntity(eid = eid, entityType = CurrentShipTerminalPreprocessor::class, initialized = initialized),
    CurrentShipTerminalPreprocessor {
  override var order: Int?
    get() {
      // The value is null when no order is set.
      val result: Int? = RTget(this, entitySchema.orderAttr)
      return result
    }
    set(value) {
      RTset(this, entitySchema.orderAttr, value)
    }
}
