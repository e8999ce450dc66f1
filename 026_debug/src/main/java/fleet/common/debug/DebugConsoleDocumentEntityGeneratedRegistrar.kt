/*
 * Registers DebugConsoleDocumentEntity's schema and returns the factory for its instances. After
 * naming the supertypes, it binds documentId, debugSessionEntity and uid to attributes the builder
 * already knows. Then it declares the debugSessionEntity and documentId attributes under their
 * idents. Last, it looks all three ids up again to build the schema object.
 */
package fleet.common.debug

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

object DebugConsoleDocumentEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, DebugConsoleDocumentEntity::class)
    // Each run block binds a property only when its lookup finds an attribute; a null result skips
    // the binding and does not stop registration.
    run {
      val attr = RTfindAttribute(this, DebugConsoleDocumentEntity::documentId)
      if (attr != null) {
        RTaddPropertyToAttribute(this, attr, DebugConsoleDocumentEntity::documentId)
      }
    }
    run {
      val attr = RTfindAttribute(this, DebugConsoleDocumentEntity::debugSessionEntity)
      if (attr != null) {
        RTaddPropertyToAttribute(this, attr, DebugConsoleDocumentEntity::debugSessionEntity)
      }
    }
    run {
      val attr = RTfindAttribute(this, DurableEntity::uid)
      if (attr != null) {
        RTaddPropertyToAttribute(this, attr, DebugConsoleDocumentEntity::uid)
      }
    }
    // The two declarations pass different flag sets to RTSchemaConstructor; each ident joins the
    // interface's qualified name and the property name with a slash.
    RTdeclareAttribute_fnNvajE(this, DebugConsoleDocumentEntity::debugSessionEntity, "fleet.common.debug.DebugConsoleDocumentEntity/debugSessionEntity", RTSchemaConstructor(
      false,
      true,
      false,
      false,
      false,
      true,
      true,
      false))
    RTdeclareAttribute_fnNvajE(this, DebugConsoleDocumentEntity::documentId, "fleet.common.debug.DebugConsoleDocumentEntity/documentId", RTSchemaConstructor(
      false,
      false,
      true,
      false,
      false,
      false,
      true,
      false))
    // Each !! throws if its attribute is missing, so both declarations above and DurableEntity's
    // uid must be registered by now; the ids follow the schema's order: uid, debugSessionEntity,
    // documentId.
    return DebugConsoleDocumentEntityGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!.toLong(), RTfindAttribute(this, DebugConsoleDocumentEntity::debugSessionEntity)!!.toLong(), RTfindAttribute(this, DebugConsoleDocumentEntity::documentId)!!.toLong())
  }
}
