/*
 * Registers the SharedSmartModeStateEntity schema and returns the factory that builds its
 * entities. It names the supertypes and links the state, projectRootTypes and uid properties to
 * attributes that already exist. It then declares the two attributes of this type and resolves all
 * three attribute ids into a SharedSmartModeStateEntityGeneratedSchema.
 */
package fleet.common.smartMode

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

internal object SharedSmartModeStateEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(SharedSmartModeStateEntity::class)
    // When RTfindAttribute yields null, ?.also skips the link and registration goes on.
    RTfindAttribute(SharedSmartModeStateEntity::state)?.also {
        RTaddPropertyToAttribute(it, SharedSmartModeStateEntity::state)
    }
    RTfindAttribute(SharedSmartModeStateEntity::projectRootTypes)?.also {
        RTaddPropertyToAttribute(it, SharedSmartModeStateEntity::projectRootTypes)
    }
    // uid comes from DurableEntity's attribute and is bound to this type's uid property; it is not
    // declared here.
    RTfindAttribute(DurableEntity::uid)?.also {
        RTaddPropertyToAttribute(it, SharedSmartModeStateEntity::uid)
    }
    RTdeclareAttribute(SharedSmartModeStateEntity::projectRootTypes, "fleet.common.smartMode.SharedSmartModeStateEntity/projectRootTypes", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(SharedSmartModeStateEntity::state, "fleet.common.smartMode.SharedSmartModeStateEntity/state", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Runs after the declarations, so each !! lookup expects its attribute to exist; a missing one
    // throws NullPointerException.
    return SharedSmartModeStateEntityGeneratedSchema(uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
                                                     projectRootTypesAttr = RTfindAttribute(SharedSmartModeStateEntity::projectRootTypes)!!.toLong(),
                                                     stateAttr = RTfindAttribute(SharedSmartModeStateEntity::state)!!.toLong())
  }
}
