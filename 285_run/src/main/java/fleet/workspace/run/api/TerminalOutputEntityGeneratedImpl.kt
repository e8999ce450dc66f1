/*
 * Entity class for TerminalOutputEntity whose three properties are kept in database attributes.
 * Every getter reads with RTget and every setter writes with RTset, using the attribute ids held
 * by the schema object passed in at construction. Values come back untyped and are cast to the
 * declared property type.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import kotlinx.coroutines.flow.MutableSharedFlow

class TerminalOutputEntityGeneratedImpl internal constructor(eid: Int, initialized: Boolean, entitySchema: TerminalOutputEntityGeneratedSchema) : BaseEntity(eid, TerminalOutputEntity::class, initialized), TerminalOutputEntity {
  /**
   * Supplies the attribute ids used by every accessor, and can be replaced only from inside this
   * class.
   */
  var entitySchema: TerminalOutputEntityGeneratedSchema = entitySchema
    private set

  /**
   * The cast is unchecked for the flow's type argument, so a flow with other element types would
   * pass here.
   */
  override var commandsFlow: MutableSharedFlow<TerminalCommand>
    get() = {
        val ret = RTget(entitySchema.commandsFlowAttr)
        @Suppress("UNCHECKED_CAST")
        ret as MutableSharedFlow<TerminalCommand>
      }.invoke()
    set(value) {
      RTset(entitySchema.commandsFlowAttr, value)
    }

  /**
   * The read value is cast to EntityWithOutput, so a value of another type throws at this cast.
   */
  override var entityWithOutput: EntityWithOutput
    get() = {
        val ret = RTget(entitySchema.entityWithOutputAttr)
        @Suppress("UNCHECKED_CAST")
        ret as EntityWithOutput
      }.invoke()
    set(value) {
      RTset(entitySchema.entityWithOutputAttr, value)
    }

  /**
   * This is a separate flow from commandsFlow and carries only UpdateScreen commands.
   */
  override var screenFlow: MutableSharedFlow<TerminalCommand.UpdateScreen>
    get() = {
        val ret = RTget(entitySchema.screenFlowAttr)
        @Suppress("UNCHECKED_CAST")
        ret as MutableSharedFlow<TerminalCommand.UpdateScreen>
      }.invoke()
    set(value) {
      RTset(entitySchema.screenFlowAttr, value)
    }
}
