/*
 * Registers the schema for EditorConfigService entities and returns a factory holding the four
 * attribute ids. The supertypes are declared first, then each inherited attribute is bound to the
 * matching EditorConfigService property. The ids are read only after that binding.
 */
package fleet.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.topology.ServiceEntity
import fleet.kernel.DurableEntity
import fleet.kernel.ResolvableApiEntity
import fleet.kernel.SharedEntity

object EditorConfigServiceGeneratedRegistrar : SchemaRegistrar {

  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are registered one per line, from LegacyEntity through to EditorConfigService
    // itself.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ResolvableApiEntity::class)
    RTsuperclass(this, ServiceEntity::class)
    RTsuperclass(this, EditorConfigService::class)
    // Bind the inherited attributes to EditorConfigService's own properties
    RTfindAttribute(this, ServiceEntity<*>::api)?.also {
      RTaddPropertyToAttribute(this, it, EditorConfigService::api)
    }
    RTfindAttribute(this, ServiceEntity<*>::provider)?.also {
      RTaddPropertyToAttribute(this, it, EditorConfigService::provider)
    }
    RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)?.also {
      RTaddPropertyToAttribute(this, it, EditorConfigService::sourceOfTruth)
    }
    RTfindAttribute(this, DurableEntity::uid)?.also {
      RTaddPropertyToAttribute(this, it, EditorConfigService::uid)
    }
    // Each attribute is looked up again. A missing attribute is skipped silently during binding
    // above, but here it throws NullPointerException from !!. The ids go in uid, api, provider,
    // sourceOfTruth order, which matches the schema constructor.
    return EditorConfigServiceGeneratedSchema(
      RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
      RTfindAttribute(this, ServiceEntity<*>::api)!!.toLong(),
      RTfindAttribute(this, ServiceEntity<*>::provider)!!.toLong(),
      RTfindAttribute(this, ServiceEntity<*>::sourceOfTruth)!!.toLong())
  }
}
