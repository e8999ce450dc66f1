/*
 * Registers the schema of ActiveDebugFrameEntity with a SchemaBuilder. It records the entity's
 * supertypes, binds attributes already known for parent entity properties to this entity's
 * matching properties, and declares three attributes of its own. It then returns a generated
 * schema holding eleven looked-up attributes. These steps run in that order within one call, and
 * the final lookups rely on the declarations made just before them.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.document.DocumentMarkupEntity

/** GENERATED */
object ActiveDebugFrameEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs with the builder as receiver, so each RT call passes it as this; the EntityFactory
   * returned is the generated schema built at the end.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Five supertypes are recorded, the last being ActiveDebugFrameEntity itself.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, RetractableEntity::class)
    RTsuperclass(this, DocumentMarkupEntity::class)
    RTsuperclass(this, ActiveDebugFrameEntity::class)
    // A lookup that returns null skips the binding through ?.let instead of failing. That can
    // happen for key, activeFrame and documentRetainer, whose declarations only come further down.
    RTfindAttribute(this, ActiveDebugFrameEntity::key)
      ?.let { RTaddPropertyToAttribute(this, it, ActiveDebugFrameEntity::key) }
    RTfindAttribute(this, ActiveDebugFrameEntity::activeFrame)
      ?.let { RTaddPropertyToAttribute(this, it, ActiveDebugFrameEntity::activeFrame) }
    RTfindAttribute(this, ActiveDebugFrameEntity::documentRetainer)
      ?.let { RTaddPropertyToAttribute(this, it, ActiveDebugFrameEntity::documentRetainer) }
    // Inherited attributes are found through the parent property, here
    // DocumentMarkupEntity::interlines, but bound to the same-named property of
    // ActiveDebugFrameEntity.
    RTfindAttribute(this, DocumentMarkupEntity::interlines)
      ?.let { RTaddPropertyToAttribute(this, it, ActiveDebugFrameEntity::interlines) }
    RTfindAttribute(this, DocumentMarkupEntity::inlays)
      ?.let { RTaddPropertyToAttribute(this, it, ActiveDebugFrameEntity::inlays) }
    RTfindAttribute(this, DocumentMarkupEntity::intervals)
      ?.let { RTaddPropertyToAttribute(this, it, ActiveDebugFrameEntity::intervals) }
    RTfindAttribute(this, DocumentMarkupEntity::postlines)
      ?.let { RTaddPropertyToAttribute(this, it, ActiveDebugFrameEntity::postlines) }
    RTfindAttribute(this, DocumentMarkupEntity::gutterWidgets)
      ?.let { RTaddPropertyToAttribute(this, it, ActiveDebugFrameEntity::gutterWidgets) }
    RTfindAttribute(this, DocumentMarkupEntity::layer)
      ?.let { RTaddPropertyToAttribute(this, it, ActiveDebugFrameEntity::layer) }
    RTfindAttribute(this, DocumentMarkupEntity::debugName)
      ?.let { RTaddPropertyToAttribute(this, it, ActiveDebugFrameEntity::debugName) }
    // document belongs to the generic DocumentComponentEntity, so it is looked up through a star
    // projection.
    RTfindAttribute(this, DocumentComponentEntity<*>::document)
      ?.let { RTaddPropertyToAttribute(this, it, ActiveDebugFrameEntity::document) }
    // activeFrame and documentRetainer share the same flags: indexed, component, not cardinality
    // one, not unique, and with noHistory set.
    RTdeclareAttribute(this, ActiveDebugFrameEntity::activeFrame,
      "fleet.frontend.debug.ActiveDebugFrameEntity/activeFrame", RTSchemaConstructor(
          cardinalityOne = false,
          indexingPresent = true,
          isDbIdentity = false,
          isUnique = false,
          isHistoric = false, isComponent = true, noHistory = true, precommit = false))
    RTdeclareAttribute(this, ActiveDebugFrameEntity::documentRetainer,
      "fleet.frontend.debug.ActiveDebugFrameEntity/documentRetainer", RTSchemaConstructor(
          cardinalityOne = false,
          indexingPresent = true,
          isDbIdentity = false,
          isUnique = false,
          isHistoric = false, isComponent = true, noHistory = true, precommit = false))
    // key is the only attribute declared here as db identity and unique, and the only one of the
    // three with indexingPresent off.
    RTdeclareAttribute(this, ActiveDebugFrameEntity::key,
      "fleet.frontend.debug.ActiveDebugFrameEntity/key", RTSchemaConstructor(
          cardinalityOne = false,
          indexingPresent = false,
          isDbIdentity = true,
          isUnique = true,
          isHistoric = false, isComponent = false, noHistory = true, precommit = false))
    // Each lookup is forced with !!, so a missing attribute throws a NullPointerException here.
    // This step must stay after the declarations above, which supply the last three attributes.
    // Arguments are passed in a fixed order: inherited attributes first, then the entity's own.
    return ActiveDebugFrameEntityGeneratedSchema(RTfindAttribute(this, DocumentComponentEntity<*>::document)!!,
      RTfindAttribute(this, DocumentMarkupEntity::debugName)!!,
      RTfindAttribute(this, DocumentMarkupEntity::gutterWidgets)!!,
      RTfindAttribute(this, DocumentMarkupEntity::inlays)!!,
      RTfindAttribute(this, DocumentMarkupEntity::interlines)!!,
      RTfindAttribute(this, DocumentMarkupEntity::intervals)!!,
      RTfindAttribute(this, DocumentMarkupEntity::layer)!!,
      RTfindAttribute(this, DocumentMarkupEntity::postlines)!!,
      RTfindAttribute(this, ActiveDebugFrameEntity::activeFrame)!!,
      RTfindAttribute(this, ActiveDebugFrameEntity::documentRetainer)!!,
      RTfindAttribute(this, ActiveDebugFrameEntity::key)!!)
  }
}
