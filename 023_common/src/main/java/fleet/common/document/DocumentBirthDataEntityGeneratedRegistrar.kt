/*
 * Builds the runtime schema for DocumentBirthDataEntity. It records the supertypes and links the
 * interface properties to any attributes already present. It then declares the entity's own three
 * attributes under qualified names and returns a schema object holding the four attribute ids that
 * DocumentBirthDataEntityGeneratedImpl reads and writes.
 */
package fleet.common.document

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

object DocumentBirthDataEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Each supertype is registered here, and the uid attribute bound below is found through
        // DurableEntity.
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DurableEntity::class)
        RTsuperclass(this, SharedEntity::class)
        RTsuperclass(this, DocumentBirthDataEntity::class)
        // Each lookup binds the property only when the attribute is found; a null result skips the
        // binding instead of failing.
        RTfindAttribute(this, DocumentBirthDataEntity::document)?.let { aid ->
            RTaddPropertyToAttribute(this, aid, DocumentBirthDataEntity::document)
        }
        RTfindAttribute(this, DocumentBirthDataEntity::birthName)?.let { aid ->
            RTaddPropertyToAttribute(this, aid, DocumentBirthDataEntity::birthName)
        }
        RTfindAttribute(this, DocumentBirthDataEntity::contentAtOpen)?.let { aid ->
            RTaddPropertyToAttribute(this, aid, DocumentBirthDataEntity::contentAtOpen)
        }
        RTfindAttribute(this, DurableEntity::uid)?.let { aid ->
            RTaddPropertyToAttribute(this, aid, DocumentBirthDataEntity::uid)
        }
        // Declared names are the interface's qualified name, a slash, and the property name.
        RTdeclareAttribute_fnNvajE(this, DocumentBirthDataEntity::birthName, "fleet.common.document.DocumentBirthDataEntity/birthName", RTSchemaConstructor(false, false, true, false, false, false, true, false))
        RTdeclareAttribute_fnNvajE(this, DocumentBirthDataEntity::contentAtOpen, "fleet.common.document.DocumentBirthDataEntity/contentAtOpen", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        RTdeclareAttribute_fnNvajE(this, DocumentBirthDataEntity::document, "fleet.common.document.DocumentBirthDataEntity/document", RTSchemaConstructor(false, true, false, false, false, true, true, false))
        // Every lookup here uses !!, so all four attributes must exist by this point or a
        // NullPointerException is thrown; the schema takes them in the order uid, birthName,
        // contentAtOpen, document.
        return DocumentBirthDataEntityGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!, RTfindAttribute(this, DocumentBirthDataEntity::birthName)!!, RTfindAttribute(this, DocumentBirthDataEntity::contentAtOpen)!!, RTfindAttribute(this, DocumentBirthDataEntity::document)!!)
    }
}
