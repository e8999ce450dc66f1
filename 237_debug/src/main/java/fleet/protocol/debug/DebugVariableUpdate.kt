/*
 * Serializable message carrying a debug variable's id, an update number, its presentation and an
 * optional action, which defaults to null.
 */
package fleet.protocol.debug

import kotlinx.serialization.Serializable

@Serializable
data class DebugVariableUpdate(

  val debugVariableId: DebugVariableId,

  val updateNumber: Int,

  val presentation: DebugVariablePresentation,

  val action: DebugVariableAction? = null

)
