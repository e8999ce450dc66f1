/*
 * Registers the RunConfigDocumentEntity type with the schema builder. It declares its supertypes
 * and binds the document and uid attributes to its properties. It then declares the document
 * attribute under its qualified name and returns a schema holding both attribute ids.
 */
package fleet.common.run.impl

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

object RunConfigDocumentEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(RunConfigDocumentEntity::class)
    // This runs before the document attribute is declared below, so if that attribute is not yet
    // registered, the lookup returns null and no binding is made here.
    RTfindAttribute(RunConfigDocumentEntity::document)?.let { RTaddPropertyToAttribute(it, RunConfigDocumentEntity::document) }
    RTfindAttribute(DurableEntity::uid)?.let { RTaddPropertyToAttribute(it, RunConfigDocumentEntity::uid) }
    // The declaration comes before the final lookup so that the document attribute id can be found
    // there.
    RTdeclareAttribute(RunConfigDocumentEntity::document, "fleet.common.run.impl.RunConfigDocumentEntity/document", RTSchemaConstructor(false, true, false, true, false, true, true, false))
    // The argument order, uid and then document, must match the constructor of
    // RunConfigDocumentEntityGeneratedSchema, and each `!!` throws if its attribute is missing.
    return RunConfigDocumentEntityGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!.toLong(), RTfindAttribute(RunConfigDocumentEntity::document)!!.toLong())
  }
}
