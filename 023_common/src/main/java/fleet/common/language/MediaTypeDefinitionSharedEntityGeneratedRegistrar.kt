/*
 * Registers the schema of MediaTypeDefinitionSharedEntity and returns the factory that builds its
 * entities. registerSchema first records the supertypes. It then links each property to any
 * attribute already found for it and declares attributes for the six properties the entity defines
 * itself. Finally it collects the ids of all eight attributes into a
 * MediaTypeDefinitionSharedEntityGeneratedSchema. MediaTypeDefinitionSharedEntityGeneratedImpl
 * reads its attribute ids from that schema, so every lookup in the return statement must succeed
 * after the declarations above it.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity
import fleet.kernel.plugins.PluginAwareEntity

public object MediaTypeDefinitionSharedEntityGeneratedRegistrar : SchemaRegistrar {
  @Suppress(names = ["FunctionName"])
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are recorded first. uid and pluginInfo are never declared in this function, so
    // their lookups below depend on what these supertypes bring into the schema.
    RTsuperclass(schema = this, entityType = LegacyEntity::class)
    RTsuperclass(schema = this, entityType = DurableEntity::class)
    RTsuperclass(schema = this, entityType = SharedEntity::class)
    RTsuperclass(schema = this, entityType = LegacyEntity::class)
    RTsuperclass(schema = this, entityType = PluginAwareEntity::class)
    RTsuperclass(schema = this, entityType = MediaTypeDefinitionSharedEntity::class)
    // Each lookup that finds an attribute attaches this entity's property to it. When
    // RTfindAttribute returns null, the ?.let skips the call, so a missing attribute is not an
    // error at this step.
    RTfindAttribute(schema = this, property = MediaTypeDefinitionSharedEntity::mediaType)?.let { attrId, -> RTaddPropertyToAttribute(schema = this, attr = attrId, property = MediaTypeDefinitionSharedEntity::mediaType) }
    RTfindAttribute(schema = this, property = MediaTypeDefinitionSharedEntity::displayName)?.let { attrId, -> RTaddPropertyToAttribute(schema = this, attr = attrId, property = MediaTypeDefinitionSharedEntity::displayName) }
    RTfindAttribute(schema = this, property = MediaTypeDefinitionSharedEntity::settingsContextKey)?.let { attrId, -> RTaddPropertyToAttribute(schema = this, attr = attrId, property = MediaTypeDefinitionSharedEntity::settingsContextKey) }
    RTfindAttribute(schema = this, property = MediaTypeDefinitionSharedEntity::languageId)?.let { attrId, -> RTaddPropertyToAttribute(schema = this, attr = attrId, property = MediaTypeDefinitionSharedEntity::languageId) }
    RTfindAttribute(schema = this, property = MediaTypeDefinitionSharedEntity::internal)?.let { attrId, -> RTaddPropertyToAttribute(schema = this, attr = attrId, property = MediaTypeDefinitionSharedEntity::internal) }
    RTfindAttribute(schema = this, property = MediaTypeDefinitionSharedEntity::priority)?.let { attrId, -> RTaddPropertyToAttribute(schema = this, attr = attrId, property = MediaTypeDefinitionSharedEntity::priority) }
    // uid and pluginInfo are found through the supertype properties DurableEntity::uid and
    // PluginAwareEntity::pluginInfo. The entity's own overriding properties are then attached to
    // those attributes.
    RTfindAttribute(schema = this, property = DurableEntity::uid)?.let { attrId, -> RTaddPropertyToAttribute(schema = this, attr = attrId, property = MediaTypeDefinitionSharedEntity::uid) }
    RTfindAttribute(schema = this, property = PluginAwareEntity::pluginInfo)?.let { attrId, -> RTaddPropertyToAttribute(schema = this, attr = attrId, property = MediaTypeDefinitionSharedEntity::pluginInfo) }
    // Each declared attribute is named by the entity's qualified class name, a slash and the
    // property name, for example the qualified name followed by "/displayName". displayName has
    // every flag set to false.
    RTdeclareAttribute_fnNvajE(
      schema = this,
      property = MediaTypeDefinitionSharedEntity::displayName,
      name = MediaTypeDefinitionSharedEntity::class.qualifiedName + "/displayName",
      schemaConstructor = RTSchemaConstructor(
        indexed = false,
        unique = false,
        mandatory = false,
        temporal = false,
        withDefault = false,
        upsert = false,
        monotone = false,
        rhizomular = false
      )
    )
    // internal differs from displayName only by monotone = true.
    RTdeclareAttribute_fnNvajE(
      schema = this,
      property = MediaTypeDefinitionSharedEntity::internal,
      name = MediaTypeDefinitionSharedEntity::class.qualifiedName + "/internal",
      schemaConstructor = RTSchemaConstructor(
        indexed = false,
        unique = false,
        mandatory = false,
        temporal = false,
        withDefault = false,
        upsert = false,
        monotone = true,
        rhizomular = false
      )
    )
    // languageId is declared mandatory but not monotone.
    RTdeclareAttribute_fnNvajE(
      schema = this,
      property = MediaTypeDefinitionSharedEntity::languageId,
      name = MediaTypeDefinitionSharedEntity::class.qualifiedName + "/languageId",
      schemaConstructor = RTSchemaConstructor(
        indexed = false,
        unique = false,
        mandatory = true,
        temporal = false,
        withDefault = false,
        upsert = false,
        monotone = false,
        rhizomular = false
      )
    )
    // mediaType is the only attribute here declared both mandatory and monotone.
    RTdeclareAttribute_fnNvajE(
      schema = this,
      property = MediaTypeDefinitionSharedEntity::mediaType,
      name = MediaTypeDefinitionSharedEntity::class.qualifiedName + "/mediaType",
      schemaConstructor = RTSchemaConstructor(
        indexed = false,
        unique = false,
        mandatory = true,
        temporal = false,
        withDefault = false,
        upsert = false,
        monotone = true,
        rhizomular = false
      )
    )
    // priority is monotone but not mandatory, like internal.
    RTdeclareAttribute_fnNvajE(
      schema = this,
      property = MediaTypeDefinitionSharedEntity::priority,
      name = MediaTypeDefinitionSharedEntity::class.qualifiedName + "/priority",
      schemaConstructor = RTSchemaConstructor(
        indexed = false,
        unique = false,
        mandatory = false,
        temporal = false,
        withDefault = false,
        upsert = false,
        monotone = true,
        rhizomular = false
      )
    )
    // settingsContextKey carries the same flags as languageId: mandatory and not monotone.
    RTdeclareAttribute_fnNvajE(
      schema = this,
      property = MediaTypeDefinitionSharedEntity::settingsContextKey,
      name = MediaTypeDefinitionSharedEntity::class.qualifiedName + "/settingsContextKey",
      schemaConstructor = RTSchemaConstructor(
        indexed = false,
        unique = false,
        mandatory = true,
        temporal = false,
        withDefault = false,
        upsert = false,
        monotone = false,
        rhizomular = false
      )
    )
    // Every id is looked up again and converted to Long. The !! throws NullPointerException if any
    // of the eight lookups finds nothing, which stops registration instead of yielding a factory
    // with a missing attribute id.
    return MediaTypeDefinitionSharedEntityGeneratedSchema(uidAttr =
        RTfindAttribute(schema = this, property = DurableEntity::uid)?.toLong()!!,
        pluginInfoAttr =
        RTfindAttribute(schema = this, property = PluginAwareEntity::pluginInfo)?.toLong()!!,
        displayNameAttr =
        RTfindAttribute(schema = this, property =
        MediaTypeDefinitionSharedEntity::displayName)?.toLong()!!, internalAttr =
        RTfindAttribute(schema = this, property =
        MediaTypeDefinitionSharedEntity::internal)?.toLong()!!, languageIdAttr =
        RTfindAttribute(schema = this, property =
        MediaTypeDefinitionSharedEntity::languageId)?.toLong()!!, mediaTypeAttr =
        RTfindAttribute(schema = this, property =
        MediaTypeDefinitionSharedEntity::mediaType)?.toLong()!!, priorityAttr =
        RTfindAttribute(schema = this, property =
        MediaTypeDefinitionSharedEntity::priority)?.toLong()!!, settingsContextKeyAttr =
        RTfindAttribute(schema = this, property =
        MediaTypeDefinitionSharedEntity::settingsContextKey)?.toLong()!!)
  }
}
