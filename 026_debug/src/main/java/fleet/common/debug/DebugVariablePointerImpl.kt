/*
 * Wraps a DebugVariableEntity as a pointer that can still answer after the entity is gone, by
 * keeping its elapsed time and its last seen children.
 */
package fleet.common.debug

import fleet.protocol.debug.DebugVariablePresentation
import fleet.util.AtomicRef

internal class DebugVariablePointerImpl(variable: DebugVariableEntity) :
  DebugEntityPointerImpl<DebugVariableEntity>(variable), DebugVariableEntityPointer {
  override val presentation: DebugVariablePresentation
    get() = super.presentation as DebugVariablePresentation

  private val _children: AtomicRef<List<DebugVariableEntityPointer>> = AtomicRef(emptyList())

  override val elapsedTimeMs: Long? = variable.evaluationElapsedTime

  /**
   * While entity is non-null, each read builds fresh child pointers and stores them. Once entity
   * is null, the stored list is returned, and it stays empty if children were never read while the
   * entity existed.
   */
  override val children: List<DebugVariableEntityPointer> get() = entity
    ?.children?.map { DebugVariablePointerImpl(it) }
    ?.also { result -> _children.set(result) }
    ?: _children.get()
}
