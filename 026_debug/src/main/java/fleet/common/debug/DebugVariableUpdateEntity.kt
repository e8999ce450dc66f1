package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexed

import fleet.kernel.SharedEntity
import fleet.protocol.debug.DebugVariableAction
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation

interface DebugVariableUpdateEntity : SharedEntity {
  /**
   * Indexed so that updates can be looked up by variable id.
   */
  @Indexed
  var debugVariableId: DebugVariableId
  var updateNumber: Int
  var presentation: DebugVariablePresentation
  var action: DebugVariableAction?

  @CascadeDeleteBy
  var suspension: DebugSuspensionEntity
}
