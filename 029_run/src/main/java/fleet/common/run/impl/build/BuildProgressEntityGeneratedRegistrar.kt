/*
 * Builds the run-time schema for BuildProgressEntity and returns the factory for its entities. It
 * first lists the superclasses, then links each property to an attribute found for it. Next it
 * declares the five own attributes under fully qualified idents with their flags. Finally it looks
 * every attribute up again and passes its id to BuildProgressEntityGeneratedSchema.
 */
package fleet.common.run.impl.build

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

public object BuildProgressEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, EntityWithOutput::class)
    RTsuperclass(this, BuildProgressEntity::class)
    // RTfindAttribute gives null when no attribute is found at this point, and the link is then
    // skipped rather than failing; these lookups run before the declarations below.
    val idAttr = RTfindAttribute(this, BuildProgressEntity::id)
    if (idAttr != null) {
      RTaddPropertyToAttribute(this, idAttr, BuildProgressEntity::id)
    }
    val configFileAddressAttr = RTfindAttribute(this, BuildProgressEntity::configFileAddress)
    if (configFileAddressAttr != null) {
      RTaddPropertyToAttribute(this, configFileAddressAttr, BuildProgressEntity::configFileAddress)
    }
    val buildResultAttr = RTfindAttribute(this, BuildProgressEntity::buildResult)
    if (buildResultAttr != null) {
      RTaddPropertyToAttribute(this, buildResultAttr, BuildProgressEntity::buildResult)
    }
    val titleAttr = RTfindAttribute(this, BuildProgressEntity::title)
    if (titleAttr != null) {
      RTaddPropertyToAttribute(this, titleAttr, BuildProgressEntity::title)
    }
    val lastReceivedEventIdAttr = RTfindAttribute(this, BuildProgressEntity::lastReceivedEventId)
    if (lastReceivedEventIdAttr != null) {
      RTaddPropertyToAttribute(this, lastReceivedEventIdAttr, BuildProgressEntity::lastReceivedEventId)
    }
    // uid is looked up by DurableEntity's property, not by one of BuildProgressEntity's, and then
    // linked to this entity's uid property.
    val uidAttr = RTfindAttribute(this, DurableEntity::uid)
    if (uidAttr != null) {
      RTaddPropertyToAttribute(this, uidAttr, BuildProgressEntity::uid)
    }
    // Of the eight flags, the seventh is set on exactly the three attributes the companion
    // declares with requiredValue. The third is set only on configFileAddress (INDEXED) and the
    // fourth only on id (UNIQUE). The two optional attributes have every flag false.
    RTdeclareAttribute_fnNvajE(this, BuildProgressEntity::buildResult, "fleet.common.run.impl.build.BuildProgressEntity/buildResult", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute_fnNvajE(this, BuildProgressEntity::configFileAddress, "fleet.common.run.impl.build.BuildProgressEntity/configFileAddress", RTSchemaConstructor(false, false, true, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, BuildProgressEntity::id, "fleet.common.run.impl.build.BuildProgressEntity/id", RTSchemaConstructor(false, false, false, true, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, BuildProgressEntity::lastReceivedEventId, "fleet.common.run.impl.build.BuildProgressEntity/lastReceivedEventId", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute_fnNvajE(this, BuildProgressEntity::title, "fleet.common.run.impl.build.BuildProgressEntity/title", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Each !! throws if an attribute is still missing after the declarations. The ids follow the
    // schema constructor's parameter order: uid first, then the five properties in alphabetical
    // order.
    return BuildProgressEntityGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!.toLong(), RTfindAttribute(this, BuildProgressEntity::buildResult)!!.toLong(), RTfindAttribute(this, BuildProgressEntity::configFileAddress)!!.toLong(), RTfindAttribute(this, BuildProgressEntity::id)!!.toLong(), RTfindAttribute(this, BuildProgressEntity::lastReceivedEventId)!!.toLong(), RTfindAttribute(this, BuildProgressEntity::title)!!.toLong())
  }
}
