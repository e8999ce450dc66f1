package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getOptional
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer
import fleet.api.Location
import fleet.kernel.SharedEntity

/**
 * Deleted whenever the variable it points to is deleted.
 */
interface DebugVariableEntityAction : SharedEntity {
  @CascadeDeleteBy
  var variable: DebugVariableEntity

  var location : Location?

  /** The full text of the value, once a full-value action has fetched it. */
  val fullValue: String?
    get() = getOptional(fullValueAttr)

  /** The attributes of the properties above; fullValue holds the text a full-value action fetched. */
  companion object : DurableEntityType<DebugVariableEntityAction>(DebugVariableEntityAction::class, ::DebugVariableEntityActionData) {
    val variableAttr = requiredRef<DebugVariableEntity>("variable", RefFlags.CASCADE_DELETE_BY)
    val locationAttr = optionalValue("location", Location.serializer())
    val fullValueAttr = optionalValue("fullValue", String.serializer())

    @get:JvmName("LocationAttr") val LocationAttr get() = locationAttr
    @get:JvmName("FullValueAttr") val FullValueAttr get() = fullValueAttr
  }
}

/** The entity made for [DebugVariableEntityAction]'s type: its properties read and write the type's attributes. */
private data class DebugVariableEntityActionData(override val eid: EID) : DebugVariableEntityAction {
  override var variable: DebugVariableEntity by DebugVariableEntityAction.variableAttr
  override var location: Location? by DebugVariableEntityAction.locationAttr
}
