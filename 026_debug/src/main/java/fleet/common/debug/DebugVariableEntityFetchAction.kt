package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity

/**
 * Deleted when its variable is deleted.
 */
interface DebugVariableEntityFetchAction : SharedEntity {
  @CascadeDeleteBy
  var variable: DebugVariableEntity

  /** The attribute of [variable], under the registrar's ident. */
  companion object : DurableEntityType<DebugVariableEntityFetchAction>(DebugVariableEntityFetchAction::class, ::DebugVariableEntityFetchActionData) {
    val variableAttr = requiredRef<DebugVariableEntity>("variable", RefFlags.CASCADE_DELETE_BY)
  }
}

/** The entity made for [DebugVariableEntityFetchAction]'s type: its property reads and writes the type's attribute. */
private data class DebugVariableEntityFetchActionData(override val eid: EID) : DebugVariableEntityFetchAction {
  override var variable: DebugVariableEntity by DebugVariableEntityFetchAction.variableAttr
}
