/*
 * Registers the DiffEditorMarkup entity schema. It declares the supertypes, links the inherited
 * attributes to this type's properties and declares the state attribute. It then returns a factory
 * that holds both attribute ids.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity

object DiffEditorMarkupGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, DiffEditorMarkup::class)
    // When the lookup finds a state attribute, the property is attached to it; a null result skips
    // this step.
    RTfindAttribute(this, DiffEditorMarkup::state)?.let { RTaddPropertyToAttribute(this, it, DiffEditorMarkup::state)  }
    RTfindAttribute(this, DocumentComponentEntity::document)?.let { RTaddPropertyToAttribute(this, it, DiffEditorMarkup::document)  }
    RTdeclareAttribute(this, DiffEditorMarkup::state, "fleet.git.frontend.DiffEditorMarkup/state", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Both lookups must succeed here, or !! throws.
    return DiffEditorMarkupGeneratedSchema(RTfindAttribute(this, DocumentComponentEntity::document)!!.toLong(), RTfindAttribute(this, DiffEditorMarkup::state)!!.toLong())
  }
}
