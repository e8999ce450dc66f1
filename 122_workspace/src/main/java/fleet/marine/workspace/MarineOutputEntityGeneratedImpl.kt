/*
 * Implements MarineOutputEntity as a database entity whose properties hold no backing fields. Each
 * getter reads its attribute for this entity through RTget, using the attribute object taken from
 * the schema passed in. It then casts the result to the declared type. Each setter writes the new
 * value through RTset under the same attribute.
 */
package fleet.marine.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.protocol.run.AlacrittyProcess
import fleet.util.UID

import kotlin.collections.ArrayDeque

import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The entity id and the initialized flag go to BaseEntity, together with MarineOutputEntity::class
 * as the entity's kind.
 */
class MarineOutputEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: MarineOutputEntityGeneratedSchema) : BaseEntity(eid, MarineOutputEntity::class, initialized), MarineOutputEntity {
  /**
   * The cast checks only the raw class, not the type arguments, so an element of the wrong type
   * fails only when it is used.
   */
  @Suppress("UNCHECKED_CAST")
  override var commandsFlow: MutableSharedFlow<TerminalCommand>
    get() = RTget(this, entitySchema.commandsFlowAttr) as MutableSharedFlow<TerminalCommand>
    set(value) = RTset(this, entitySchema.commandsFlowAttr, value)

  @Suppress("UNCHECKED_CAST")
  override var entityWithOutput: EntityWithOutput
    get() = RTget(this, entitySchema.entityWithOutputAttr) as EntityWithOutput
    set(value) = RTset(this, entitySchema.entityWithOutputAttr, value)

  @Suppress("UNCHECKED_CAST")
  override var screenFlow: MutableSharedFlow<TerminalCommand.UpdateScreen>
    get() = RTget(this, entitySchema.screenFlowAttr) as MutableSharedFlow<TerminalCommand.UpdateScreen>
    set(value) = RTset(this, entitySchema.screenFlowAttr, value)

  @Suppress("UNCHECKED_CAST")
  override var process: AlacrittyProcess
    get() = RTget(this, entitySchema.processAttr) as AlacrittyProcess
    set(value) = RTset(this, entitySchema.processAttr, value)

  @Suppress("UNCHECKED_CAST")
  override var finishedExecutionUnits: PersistentList<FinishedExecutionUnit>
    get() = RTget(this, entitySchema.finishedExecutionUnitsAttr) as PersistentList<FinishedExecutionUnit>
    set(value) = RTset(this, entitySchema.finishedExecutionUnitsAttr, value)

  /**
   * The stored queue holds exec inputs whose data was already converted, since
   * MarineOutputAttacher queues copies with converted data.
   */
  @Suppress("UNCHECKED_CAST")
  override var inputQueue: ArrayDeque<StdinCommand>
    get() = RTget(this, entitySchema.inputQueueAttr) as ArrayDeque<StdinCommand>
    set(value) = RTset(this, entitySchema.inputQueueAttr, value)

  /**
   * Null means no cell is executing; MarineOutputAttacher claims the slot only while this value is
   * null.
   */
  @Suppress("UNCHECKED_CAST")
  override var runningUID: UID?
    get() = RTget(this, entitySchema.runningUIDAttr) as UID?
    set(value) = RTset(this, entitySchema.runningUIDAttr, value)
}
