/*
 * Builds the schema for DocumentRetainerEntity by naming its supertypes, binding its properties to
 * attributes that can already be found, declaring the document attribute and returning a schema
 * object with the uid and document attributes.
 */
package fleet.common.document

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

object DocumentRetainerEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(DurableEntity::class)
        RTsuperclass(SharedEntity::class)
        RTsuperclass(DocumentRetainerEntity::class)
        // RTfindAttribute can return null, and then let skips the binding, so these lookups only
        // link properties to attributes that already exist.
        RTfindAttribute(DocumentRetainerEntity::document)?.let {
            RTaddPropertyToAttribute(it, DocumentRetainerEntity::document)
        }
        RTfindAttribute(DurableEntity::uid)?.let {
            RTaddPropertyToAttribute(it, DocumentRetainerEntity::uid)
        }
        RTdeclareAttribute(
            DocumentRetainerEntity::document, "fleet.common.document.DocumentRetainerEntity/document",
            RTSchemaConstructor(false, true, false, false, false, true, true, false)
        )
        // The !! calls throw NullPointerException if either attribute cannot be found; document
        // was declared just above, but the uid attribute must already be registered.
        return DocumentRetainerEntityGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!,
            RTfindAttribute(DocumentRetainerEntity::document)!!)
    }
}
