/*
 * Registers the schema for DebugVariableEntityFetchAction with a SchemaBuilder. It names the
 * supertypes and links the entity's variable and uid properties to attributes. It declares the
 * variable attribute under a string id and returns a factory that holds the two attribute ids.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

object DebugVariableEntityFetchActionGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    this.RTsuperclass(LegacyEntity::class)
    this.RTsuperclass(DurableEntity::class)
    this.RTsuperclass(SharedEntity::class)
    this.RTsuperclass(DebugVariableEntityFetchAction::class)
    // Each property link runs only when the lookup finds an attribute; a null lookup skips the
    // link without error.
    this.RTfindAttribute(DebugVariableEntityFetchAction::variable)?.let { attr ->
      this.RTaddPropertyToAttribute(attr, DebugVariableEntityFetchAction::variable)
    }
    this.RTfindAttribute(DurableEntity::uid)?.let { attr ->
      this.RTaddPropertyToAttribute(attr, DebugVariableEntityFetchAction::uid)
    }
    this.RTdeclareAttribute(
    prop = DebugVariableEntityFetchAction::variable,
    id = "fleet.common.debug.DebugVariableEntityFetchAction/variable",
    config =
    RTSchemaConstructor(false, true, false,
    false,
    false, true,
    true,
    false))
    // Both lookups use !!, so building fails with an exception if either attribute is missing at
    // this point; the ids are widened to Long for the factory.
    return DebugVariableEntityFetchActionGeneratedSchema(uidAttr = (this.RTfindAttribute(DurableEntity::uid)!!).toLong(), variableAttr = (this.RTfindAttribute(DebugVariableEntityFetchAction::variable)!!).toLong())
  }
}
