/*
 * Keeps a JavaToolchainTerminalPreprocessor entity's order value in the entity database rather
 * than in a field of this object.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class JavaToolchainTerminalPreprocessorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: JavaToolchainTerminalPreprocessorGeneratedSchema) : BaseEntity(eid, JavaToolchainTerminalPreprocessor::class, initialized), JavaToolchainTerminalPreprocessor {
  /**
   * Reads go through RTget and writes go through RTset, using this entity and the orderAttr id
   * from its schema; a null read comes back as null.
   */
  override var order: Int? 
    get() = RTget(this, entitySchema.orderAttr) as Int?
    set(value) = RTset(this, entitySchema.orderAttr, value)
}
