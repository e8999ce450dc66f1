/*
 * Provides a mutable property reference named key for ActiveDebugFrameEntity, whose get and set
 * read and write viewSessionKey.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugSessionEntity
import fleet.frontend.navigation.ViewEntity

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DebugThreadsViewActiveDebugFrameClosure : MutablePropertyReference1Impl(
  /* owner = */ ActiveDebugFrameEntity::class.java,
  /* name = */ "key",
  /* signature = */ "getKey()Lkotlin/Pair;",
  /* flags = */ 0
) {
  public override fun get(receiver: Any?): Any? {
    return (receiver as ActiveDebugFrameEntity)
      .viewSessionKey
  }

  /**
   * The cast checks only that the value is a Pair; its element types are not verified at runtime.
   */
  @Suppress("UNCHECKED_CAST")
  public override fun set(receiver: Any?, `value`: Any?) {
    (receiver as ActiveDebugFrameEntity).viewSessionKey =
      value as Pair<ViewEntity<*>, DebugSessionEntity>
  }
}
