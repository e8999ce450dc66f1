/*
 * A singleton property reference that gives get and set access to the outputHolderEntity property
 * of TerminalTextSearchSessionEntity. It casts the untyped receiver and value on each call.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.view.TerminalTextSearchSessionEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

// reference to TerminalTextSearchSessionEntity::outputHolderEntity
internal object TerminalStateUpdateTerminalStateClosure2x4x2 : MutablePropertyReference1Impl(
  TerminalTextSearchSessionEntity::class.java, "outputHolderEntity",
  "getOutputHolderEntity()Lfleet/common/run/api/output/EntityWithOutput;", 0) {

  override fun get(receiver: Any?): Any? =
    (receiver as TerminalTextSearchSessionEntity).outputHolderEntity

  /**
   * A null value, or one that is not an EntityWithOutput, fails the cast before anything is
   * assigned.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as TerminalTextSearchSessionEntity).outputHolderEntity = value as EntityWithOutput
  }
}
