/*
 * Builds the database schema for the media-type-by-file-name detection entity and returns a
 * factory that creates its objects. It first records the entity's supertypes. It then binds this
 * entity's properties onto any attributes already known for them and declares the three attributes
 * the entity owns. Finally it looks up all five attribute ids and packs them into the schema
 * object. That schema is the factory the database uses to create entity instances, and each
 * instance reads and writes its values through those ids.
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

/**
 * Registers the entity's superclasses and attributes and builds its schema.
 */
object MediaTypeFileNameDetectionSharedEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs with the SchemaBuilder as receiver, so every RT call gets it as this. The returned
   * factory carries the attribute ids that the entity class uses.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, PluginAwareEntity::class)
    RTsuperclass(this, MediaTypeFileNameDetectionSharedEntity::class)
    // RTfindAttribute yields null when no attribute exists for the property yet, and the safe call
    // then skips binding. uid and pluginInfo are looked up through the supertype properties that
    // declare them.
    RTfindAttribute(this, MediaTypeFileNameDetectionSharedEntity::mediaType)?.apply { RTaddPropertyToAttribute(this@registerSchema, this, MediaTypeFileNameDetectionSharedEntity::mediaType) }
    RTfindAttribute(this, MediaTypeFileNameDetectionSharedEntity::priority)?.apply { RTaddPropertyToAttribute(this@registerSchema, this, MediaTypeFileNameDetectionSharedEntity::priority) }
    RTfindAttribute(this, MediaTypeFileNameDetectionSharedEntity::fileNameMatcher)?.apply { RTaddPropertyToAttribute(this@registerSchema, this, MediaTypeFileNameDetectionSharedEntity::fileNameMatcher) }
    RTfindAttribute(this, DurableEntity::uid)?.apply { RTaddPropertyToAttribute(this@registerSchema, this, MediaTypeFileNameDetectionSharedEntity::uid) }
    RTfindAttribute(this, PluginAwareEntity::pluginInfo)?.apply { RTaddPropertyToAttribute(this@registerSchema, this, MediaTypeFileNameDetectionSharedEntity::pluginInfo) }
    // Each attribute is named by the interface's qualified name, a slash and the property name.
    // fileNameMatcher and mediaType share one flag set, and priority differs from them only in the
    // third flag.
    RTdeclareAttribute_fnNvajE(this, MediaTypeFileNameDetectionSharedEntity::fileNameMatcher, "fleet.common.language.MediaTypeFileNameDetectionSharedEntity/fileNameMatcher", RTSchemaConstructor(false, false, true, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, MediaTypeFileNameDetectionSharedEntity::mediaType, "fleet.common.language.MediaTypeFileNameDetectionSharedEntity/mediaType", RTSchemaConstructor(false, false, true, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, MediaTypeFileNameDetectionSharedEntity::priority, "fleet.common.language.MediaTypeFileNameDetectionSharedEntity/priority", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // The ids are read only after all declarations, and each !! requires its attribute to exist by
    // then. A missing one throws NullPointerException and stops registration. Each id is widened
    // to Long for the schema.
    return MediaTypeFileNameDetectionSharedEntityGeneratedSchema(uidAttr = RTfindAttribute(this, DurableEntity::uid)!!.toLong(), pluginInfoAttr = RTfindAttribute(this, PluginAwareEntity::pluginInfo)!!.toLong(), fileNameMatcherAttr = RTfindAttribute(this, MediaTypeFileNameDetectionSharedEntity::fileNameMatcher)!!.toLong(), mediaTypeAttr = RTfindAttribute(this, MediaTypeFileNameDetectionSharedEntity::mediaType)!!.toLong(), priorityAttr = RTfindAttribute(this, MediaTypeFileNameDetectionSharedEntity::priority)!!.toLong())
  }
}
