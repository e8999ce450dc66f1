/*
 * Registers the hook entity's schema with the builder. It first names LegacyEntity and
 * PostInstallHookEntity as supertypes. For each property it then links the property to any
 * attribute already found for it. Next it declares the hook and type attributes. Last, it looks
 * both attributes up again and packs their ids into the schema object that serves as the entity
 * factory.
 */
package fleet.common.ship

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.dock.connectors.PostInstallationType

object PostInstallHookEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(schemaBuilder = this, interfaceClass = LegacyEntity::class)
    RTsuperclass(schemaBuilder = this, interfaceClass = PostInstallHookEntity::class)
    // Only when an attribute is already found for the property is the property attached to it; a
    // null result skips this step.
    RTfindAttribute(schemaBuilder = this, p = PostInstallHookEntity::type)?.let { existingAttribute ->
      RTaddPropertyToAttribute(schemaBuilder = this, attribute = existingAttribute, property = PostInstallHookEntity::type)
    }
    RTfindAttribute(schemaBuilder = this, p = PostInstallHookEntity::hook)?.let { existingAttribute ->
      RTaddPropertyToAttribute(schemaBuilder = this, attribute = existingAttribute, property = PostInstallHookEntity::hook)
    }
    // The hook is single-valued, optional, unindexed and not unique.
    RTdeclareAttribute<PostInstallHookEntity, PostInstallHook>(
      schemaBuilder = this,
      p = PostInstallHookEntity::hook,
      id = "fleet.common.ship.PostInstallHookEntity/hook",
      schema = RTSchemaConstructor<PostInstallHook>(
        cardinalityMany = false,
        override = false,
        index = false,
        unique = false,
        required = false,
        mixin = false,
        typeref = true,
        tupleref = false
      )
    )
    // The flags match the hook attribute except index = true, which backs the @Indexed type
    // property. Unique is false, so several hooks may share one type.
    RTdeclareAttribute<PostInstallHookEntity, PostInstallationType>(
      schemaBuilder = this,
      p = PostInstallHookEntity::type,
      id = "fleet.common.ship.PostInstallHookEntity/type",
      schema = RTSchemaConstructor<PostInstallationType>(
        cardinalityMany = false,
        override = false,
        index = true,
        unique = false,
        required = false,
        mixin = false,
        typeref = true,
        tupleref = false
      )
    )
    // The non-null assertions require both attributes to be found after declaration; otherwise
    // registration throws here.
    return PostInstallHookEntityGeneratedSchema(
      hookAttr = RTfindAttribute(schemaBuilder = this, p = PostInstallHookEntity::hook)!!.toLong(),
      typeAttr = RTfindAttribute(schemaBuilder = this, p = PostInstallHookEntity::type)!!.toLong()
    )
  }
}
