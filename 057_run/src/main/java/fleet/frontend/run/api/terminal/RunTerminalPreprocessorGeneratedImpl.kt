/*
 * Runtime entity class for the base RunTerminalPreprocessor type, identified by an entity id. Its
 * nullable order property is read and written only through the schema's orderAttr with RTget and
 * RTset.
 */
package fleet.frontend.run.api.terminal

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

public class RunTerminalPreprocessorGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: RunTerminalPreprocessorGeneratedSchema,
) : BaseEntity(eid = eid, entityType = RunTerminalPreprocessor::class, initialized = initialized),
    RunTerminalPreprocessor {
  override var order: Int?
    get() {
      val result: Int? = RTget(this, entitySchema.orderAttr)
      return result
    }
    set(value) {
      // A null value is passed to RTset unchanged.
      RTset(this, entitySchema.orderAttr, value)
    }
}
