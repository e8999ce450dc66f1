/*
 * Implements AlacrittyOutputEntity by reading and writing database attributes through RTget and
 * RTset. The attribute ids come from the schema object passed in. Each instance is created by that
 * schema's create method for one entity id.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.protocol.run.AlacrittyProcess

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Every accessor below reads its Long attribute id from entitySchema, so an instance is only as
 * correct as the ids the registrar found.
 */
class AlacrittyOutputEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: fleet.workspace.run.api.AlacrittyOutputEntityGeneratedSchema,
) : BaseEntity(eid, fleet.workspace.run.api.AlacrittyOutputEntity::class, initialized), AlacrittyOutputEntity {
  override var commandsFlow: MutableSharedFlow<TerminalCommand>
    get() = (RTget((this as Entity), entitySchema.commandsFlowAttr) as MutableSharedFlow<TerminalCommand>)
    set(newValue) {
      RTset((this as Entity), entitySchema.commandsFlowAttr, newValue)
    }

  override var entityWithOutput: EntityWithOutput
    get() = (RTget((this as Entity), entitySchema.entityWithOutputAttr) as EntityWithOutput)
    set(newValue) {
      RTset((this as Entity), entitySchema.entityWithOutputAttr, newValue)
    }

  override var screenFlow: MutableSharedFlow<TerminalCommand.UpdateScreen>
    get() = (RTget((this as Entity), entitySchema.screenFlowAttr) as MutableSharedFlow<TerminalCommand.UpdateScreen>)
    set(newValue) {
      RTset((this as Entity), entitySchema.screenFlowAttr, newValue)
    }

  /**
   * process is the only attribute this entity type declares itself; the other three are inherited
   * from TerminalOutputEntity.
   */
  override var process: AlacrittyProcess
    get() = (RTget((this as Entity), entitySchema.processAttr) as AlacrittyProcess)
    set(newValue) {
      RTset((this as Entity), entitySchema.processAttr, newValue)
    }
}
