/*
 * Links one run node to a terminal block store as a rhizomedb entity, whose properties delegate to
 * the attribute definitions in the companion.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.api.RunNodeEntity

data class TerminalExecutionUnitsEntity(override val eid: EID) : Entity {
  val runNodeEntity: RunNodeEntity by RunNodeEntityAttr

  internal val store: TerminalBlockStore by StoreAttr

  companion object : EntityType<TerminalExecutionUnitsEntity>(TerminalExecutionUnitsEntity::class, ::TerminalExecutionUnitsEntity) {
    // the entity is deleted together with its run node
    val RunNodeEntityAttr = requiredRef<RunNodeEntity>("runNodeEntity", RefFlags.CASCADE_DELETE_BY)
    /**
     * The JvmName getter exposes the attribute under a lowercase accessor name beside the
     * capitalised field.
     */
    @get:JvmName("runNodeEntityAttr") val runNodeEntityAttr get() = RunNodeEntityAttr

    /**
     * Like the run node reference, the store is required, so creating the entity needs both
     * values.
     */
    internal val StoreAttr = requiredTransient<TerminalBlockStore>("store")
    @get:JvmName("storeAttr") internal val storeAttr get() = StoreAttr
  }
}
