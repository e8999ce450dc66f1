package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * [DebugVariable] represents a single variable in the debug client.
 */
@Serializable
data class DebugVariable(
  val id: DebugVariableId,
  val idx: Int,
  val action: DebugVariableAction?,
  val presentation: DebugVariablePresentation,
  val elapsedTimeMs: Long? = null
) {
  /** The form some callers name: [ref] is the index, [indexedVariablesNumber] the action slot (null for none). */
  constructor(id: DebugVariableId, ref: Int, indexedVariablesNumber: DebugVariableAction?, presentation: DebugVariablePresentation) :
    this(id, ref, indexedVariablesNumber, presentation, null)

  /**
   * The form some callers name: [childrenRefs] is the index, [io] the action slot (null for none).
   * [noClash] only tells this form from the one above; pass nothing for it.
   */
  constructor(
    id: DebugVariableId,
    vararg noClash: Unit,
    childrenRefs: Int,
    io: DebugVariableAction?,
    presentation: DebugVariablePresentation,
  ) : this(id, childrenRefs, io, presentation, null)
}
