/*
 * Builds the database schema for documentation popups. It registers the entity's supertypes and
 * links the popup's overriding properties to attributes those supertypes already declare. It then
 * returns a schema object holding the attribute ids that DocumentationPopupEntityGeneratedImpl's
 * accessors read.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.layout.ActionOwnerEntity

object DocumentationPopupEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Registers each supertype, ending with the popup interface itself. The attributes looked up
    // below are declared on BaseDocEntity, EditorPopupEntity, EditorComponentEntity and
    // DocumentComponentEntity.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, EditorComponentEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, ActionOwnerEntity::class)
    RTsuperclass(this, EditorPopupEntity::class)
    RTsuperclass(this, BaseDocEntity::class)
    RTsuperclass(this, DocumentationPopupEntity::class)

    // Each lookup may return null, and the link is then skipped. When an attribute is found, the
    // popup's overriding property is added to it rather than given a new attribute, so both
    // property references resolve to one id.
    RTfindAttribute(this, BaseDocEntity::content)?.let {
      RTaddPropertyToAttribute(this, it, DocumentationPopupEntity::content)
    }
    RTfindAttribute(this, BaseDocEntity::errorMessages)?.let {
      RTaddPropertyToAttribute(this, it, DocumentationPopupEntity::errorMessages)
    }
    RTfindAttribute(this, BaseDocEntity::fixesCount)?.let {
      RTaddPropertyToAttribute(this, it, DocumentationPopupEntity::fixesCount)
    }
    RTfindAttribute(this, BaseDocEntity::applyAltEnter)?.let {
      RTaddPropertyToAttribute(this, it, DocumentationPopupEntity::applyAltEnter)
    }
    RTfindAttribute(this, BaseDocEntity::applyPrimaryFix)?.let {
      RTaddPropertyToAttribute(this, it, DocumentationPopupEntity::applyPrimaryFix)
    }
    RTfindAttribute(this, EditorPopupEntity::anchor)?.let {
      RTaddPropertyToAttribute(this, it, DocumentationPopupEntity::anchor)
    }
    RTfindAttribute(this, EditorPopupEntity::point)?.let {
      RTaddPropertyToAttribute(this, it, DocumentationPopupEntity::point)
    }
    // The star projection is required by Kotlin because these declaring types are generic. The
    // lookup is by property, so the type argument does not matter.
    RTfindAttribute(this, EditorComponentEntity<*>::editor)?.let {
      RTaddPropertyToAttribute(this, it, DocumentationPopupEntity::editor)
    }
    RTfindAttribute(this, DocumentComponentEntity<*>::document)?.let {
      RTaddPropertyToAttribute(this, it, DocumentationPopupEntity::document)
    }
    // Unlike the optional linking above, these lookups use !!, so registration throws
    // NullPointerException if any of the nine attributes is absent.
    return DocumentationPopupEntityGeneratedSchema(
      documentAttr = RTfindAttribute(this, DocumentComponentEntity<*>::document)!!,
      editorAttr = RTfindAttribute(this, EditorComponentEntity<*>::editor)!!,
      anchorAttr = RTfindAttribute(this, EditorPopupEntity::anchor)!!,
      pointAttr = RTfindAttribute(this, EditorPopupEntity::point)!!,
      applyAltEnterAttr = RTfindAttribute(this, BaseDocEntity::applyAltEnter)!!,
      applyPrimaryFixAttr = RTfindAttribute(this, BaseDocEntity::applyPrimaryFix)!!,
      contentAttr = RTfindAttribute(this, BaseDocEntity::content)!!,
      errorMessagesAttr = RTfindAttribute(this, BaseDocEntity::errorMessages)!!,
      fixesCountAttr = RTfindAttribute(this, BaseDocEntity::fixesCount)!!
    )
  }
}
