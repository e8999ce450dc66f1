/*
 * Binds SshAgentTerminalPreprocessor to a database entity. The order property reads and writes the
 * schema's order attribute through RTget and RTset, and preprocess delegates to the interface's
 * default body.
 */
package fleet.frontend.run.impl.ssh

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.protocol.run.RunTask

class SshAgentTerminalPreprocessorGeneratedImpl(
  eid: Int,
  initialized: Boolean,

  val entitySchema: SshAgentTerminalPreprocessorGeneratedSchema,
) : BaseEntity(eid, SshAgentTerminalPreprocessor::class, initialized), SshAgentTerminalPreprocessor {
  @Suppress("CAST_NEVER_SUCCEEDS")
  final override var order: kotlin.Int?
    get() = RTget(this, entitySchema.orderAttr) as kotlin.Int?
    set(value) = RTset(this, entitySchema.orderAttr, value)

  
  /**
   * Forwards to SshAgentTerminalPreprocessor's default body unchanged.
   */
  suspend override fun preprocess(runTask: RunTask) = super.preprocess(runTask)
}
