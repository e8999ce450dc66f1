/*
 * Registers the DiffSideEditorMarkupEntity schema with a SchemaBuilder and returns a factory
 * holding the resolved attribute ids. Superclasses are declared first. Existing attributes are
 * then linked to this entity's properties, and the markup attribute is declared. Last, both
 * attributes are looked up to build the schema.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity

// Generated Registrar
object DiffSideEditorMarkupEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {



    LegacyEntity::class.RTsuperclass()
    DocumentComponentEntity::class.RTsuperclass()
    DiffSideEditorMarkupEntity::class.RTsuperclass()
    // The safe calls skip linking when an attribute is not found yet; markup's own attribute is
    // only declared two lines below.
    DiffSideEditorMarkupEntity::markup.RTfindAttribute()?.RTaddPropertyToAttribute(DiffSideEditorMarkupEntity::markup)
    DocumentComponentEntity::document.RTfindAttribute()?.RTaddPropertyToAttribute(DiffSideEditorMarkupEntity::document)
    DiffSideEditorMarkupEntity::markup.RTdeclareAttribute("fleet.diff.frontend.DiffSideEditorMarkupEntity/markup" ,  RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Both lookups use !!, so registration throws if either attribute is still absent; the
    // document id is DocumentComponentEntity's attribute.
    return DiffSideEditorMarkupEntityGeneratedSchema(DocumentComponentEntity::document.RTfindAttribute()!!.toLong(), DiffSideEditorMarkupEntity::markup.RTfindAttribute()!!.toLong())
  }
}
