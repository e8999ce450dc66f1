/*
 * Defines a database entity that ties standard output to its owning entity with output. It keeps
 * in-memory state for that output: a shared flow of appended history commands and an atomic
 * command counter.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.util.AtomicRef
import kotlinx.coroutines.flow.MutableSharedFlow

data class StandardOutputEntity(override val eid: EID) : Entity {
  val entityWithOutput: EntityWithOutput by entityWithOutputAttr
  val historyFlow: MutableSharedFlow<TerminalCommand.AppendHistory> by historyFlowAttr
  val commandCounter: AtomicRef<Long> by commandCounterAttr
  companion object : EntityType<StandardOutputEntity>(StandardOutputEntity::class, ::StandardOutputEntity) {
    /**
     * With CASCADE_DELETE_BY, deleting the referenced entity with output also deletes this entity.
     */
    val entityWithOutputAttr: Required<EntityWithOutput> = requiredRef("entityWithOutput", RefFlags.CASCADE_DELETE_BY)
    /**
     * Transient, so the flow object lives in memory rather than being serialized.
     */
    val historyFlowAttr: Required<MutableSharedFlow<TerminalCommand.AppendHistory>> = requiredTransient("historyFlow")

    val commandCounterAttr: Required<AtomicRef<Long>> = requiredTransient("commandCounter")
  }
}
