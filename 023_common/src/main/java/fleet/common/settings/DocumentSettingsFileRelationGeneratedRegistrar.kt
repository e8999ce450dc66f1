/*
 * Registers the schema of the document-to-settings-file relation with a SchemaBuilder and returns
 * the factory for its entities. It names the supertypes, binds each property to its attribute
 * where one already exists, and declares the two reference attributes. It then reads back all
 * three attribute ids for the returned schema.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.document.DocumentEntity
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

internal object DocumentSettingsFileRelationGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(DocumentSettingsFileRelation::class)
    // Where the attribute is not found yet, the ?.let skips the binding, and the declaration below
    // covers it.
    RTfindAttribute(DocumentSettingsFileRelation::document)
      ?.let { attrEid -> RTaddPropertyToAttribute(attrEid, DocumentSettingsFileRelation::document) }
    RTfindAttribute(DocumentSettingsFileRelation::settingsFile)
      ?.let { attrEid -> RTaddPropertyToAttribute(attrEid, DocumentSettingsFileRelation::settingsFile) }
    // uid gets no declaration here; the attribute found for DurableEntity::uid is reused for this
    // type's uid property.
    RTfindAttribute(DurableEntity::uid)
      ?.let { attrEid -> RTaddPropertyToAttribute(attrEid, DocumentSettingsFileRelation::uid) }
    // The unique id joins the qualified class name and the property name, e.g.
    // fleet.common.settings.DocumentSettingsFileRelation/document.
    RTdeclareAttribute<DocumentSettingsFileRelation, DocumentEntity>(
      property = DocumentSettingsFileRelation::document,
      uniqueId = DocumentSettingsFileRelation::class.qualifiedName!! + '/' + DocumentSettingsFileRelation::document.name,
      schemaConstructor  = RTSchemaConstructor(false, true, false, false, false, true, true, false)
    )
    // Its flag list differs from the one for document only in the fifth flag.
    RTdeclareAttribute<DocumentSettingsFileRelation, SharedSettingsFile>(
      property = DocumentSettingsFileRelation::settingsFile,
      uniqueId = DocumentSettingsFileRelation::class.qualifiedName!! + '/' + DocumentSettingsFileRelation::settingsFile.name,
      schemaConstructor  = RTSchemaConstructor(false, true, false, false, true, true, true, false)
    )
    // Runs after both declarations; each !! throws if its attribute is still missing.
    return DocumentSettingsFileRelationGeneratedSchema(
      uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
      documentAttr = RTfindAttribute(DocumentSettingsFileRelation::document)!!.toLong(),
      settingsFileAttr = RTfindAttribute(DocumentSettingsFileRelation::settingsFile)!!.toLong()
    )
  }
}
