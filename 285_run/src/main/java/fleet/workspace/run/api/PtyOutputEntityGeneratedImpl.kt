/*
 * Implements PtyOutputEntity as a BaseEntity whose properties keep no values in fields. Each
 * getter reads the database through RTget and each setter writes through RTset. Both are keyed by
 * an attribute id from the entitySchema passed in. PtyOutputEntityGeneratedRegistrar resolves
 * those ids and builds that schema, so every property here depends on it.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.exec.ExecApiProcess
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * eid and initialized go straight to BaseEntity, together with PtyOutputEntity::class as the
 * entity type.
 */
internal class PtyOutputEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  override val entitySchema: PtyOutputEntityGeneratedSchema
) : BaseEntity(eid, PtyOutputEntity::class, initialized), PtyOutputEntity {
  public override var commandsFlow: MutableSharedFlow<TerminalCommand>
    get() {
      // Only the MutableSharedFlow type is checked at runtime here; the TerminalCommand type
      // argument is erased, so a flow of another element type would fail only when used.
      return RTget(this, entitySchema.commandsFlowAttr) as MutableSharedFlow<TerminalCommand>
    }
    set(commandsFlow) {
      RTset(this, entitySchema.commandsFlowAttr, commandsFlow);
    }
  
  public override var entityWithOutput: EntityWithOutput
    get() {
      return RTget(this, entitySchema.entityWithOutputAttr) as EntityWithOutput
    }
    set(entityWithOutput) {
      RTset(this, entitySchema.entityWithOutputAttr, entityWithOutput);
    }
  
  public override var screenFlow: MutableSharedFlow<TerminalCommand.UpdateScreen>
    get() {
      return RTget(this, entitySchema.screenFlowAttr) as MutableSharedFlow<TerminalCommand.UpdateScreen>
    }
    set(screenFlow) {
      RTset(this, entitySchema.screenFlowAttr, screenFlow);
    }
  
  public override var execApiProcess: ExecApiProcess
    get() {
      return RTget(this, entitySchema.execApiProcessAttr) as ExecApiProcess
    }
    set(execApiProcess) {
      RTset(this, entitySchema.execApiProcessAttr, execApiProcess);
    }
  
  public override var initialDisplayHeight: Int?
    get() {
      // The nullable cast lets a null from RTget come back as null, whereas the non-null casts
      // above would throw on null.
      return RTget(this, entitySchema.initialDisplayHeightAttr) as Int?
    }
    set(initialDisplayHeight) {
      RTset(this, entitySchema.initialDisplayHeightAttr, initialDisplayHeight);
    }
  
  public override var initialDisplayWidth: Int?
    get() {
      return RTget(this, entitySchema.initialDisplayWidthAttr) as Int?
    }
    set(initialDisplayWidth) {
      RTset(this, entitySchema.initialDisplayWidthAttr, initialDisplayWidth);
    }
  
  /**
   * Same erased-generic cast as the flows: the ByteArray element type is not checked at read time.
   */
  public override var input: Channel<ByteArray>
    get() {
      return RTget(this, entitySchema.inputAttr) as Channel<ByteArray>
    }
    set(input) {
      RTset(this, entitySchema.inputAttr, input);
    }
}
