/*
 * Builds the database schema for BaseDocEntity. It lists the entity types it extends and links
 * each BaseDocEntity property to any attribute already present. It then declares the five
 * attributes BaseDocEntity adds and gathers all nine attribute handles into a
 * BaseDocEntityGeneratedSchema. That schema is returned as the entity factory, and
 * BaseDocEntityGeneratedImpl reads and writes every property through its handles.
 */
package fleet.frontend.code.documentation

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
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.layout.ActionOwnerEntity

object BaseDocEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Registers each supertype whose attributes the entity shares, ending with BaseDocEntity
    // itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(EditorPopupEntity::class)
    RTsuperclass(BaseDocEntity::class)
    // Each lookup may return null, and the safe call then skips linking, so only attributes that
    // already exist get the BaseDocEntity property added.
    RTfindAttribute(BaseDocEntity::content)?.apply { RTaddPropertyToAttribute(this, BaseDocEntity::content) }
    RTfindAttribute(BaseDocEntity::errorMessages)?.apply { RTaddPropertyToAttribute(this, BaseDocEntity::errorMessages) }
    RTfindAttribute(BaseDocEntity::fixesCount)?.apply { RTaddPropertyToAttribute(this, BaseDocEntity::fixesCount) }
    RTfindAttribute(BaseDocEntity::applyAltEnter)?.apply { RTaddPropertyToAttribute(this, BaseDocEntity::applyAltEnter) }
    RTfindAttribute(BaseDocEntity::applyPrimaryFix)?.apply { RTaddPropertyToAttribute(this, BaseDocEntity::applyPrimaryFix) }
    // Attributes declared by parent entities are shared with this entity's properties
    RTfindAttribute(EditorPopupEntity::anchor)?.apply { RTaddPropertyToAttribute(this, BaseDocEntity::anchor) }
    RTfindAttribute(EditorPopupEntity::point)?.apply { RTaddPropertyToAttribute(this, BaseDocEntity::point) }
    // editor and document come from the component entity types further up the chain rather than
    // from EditorPopupEntity.
    RTfindAttribute(EditorComponentEntity::editor)?.apply { RTaddPropertyToAttribute(this, BaseDocEntity::editor) }
    RTfindAttribute(DocumentComponentEntity::document)?.apply { RTaddPropertyToAttribute(this, BaseDocEntity::document) }
    // Declares the attributes BaseDocEntity adds under names of the form package.Type/property.
    // applyAltEnter, applyPrimaryFix, errorMessages and fixesCount each set only the seventh flag.
    RTdeclareAttribute(BaseDocEntity::applyAltEnter, "fleet.frontend.code.documentation.BaseDocEntity/applyAltEnter", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(BaseDocEntity::applyPrimaryFix, "fleet.frontend.code.documentation.BaseDocEntity/applyPrimaryFix", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // content alone passes every flag as false, and it is also the only nullable property of these
    // five.
    RTdeclareAttribute(BaseDocEntity::content, "fleet.frontend.code.documentation.BaseDocEntity/content", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(BaseDocEntity::errorMessages, "fleet.frontend.code.documentation.BaseDocEntity/errorMessages", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(BaseDocEntity::fixesCount, "fleet.frontend.code.documentation.BaseDocEntity/fixesCount", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // These lookups run after the declarations, so BaseDocEntity's own attributes are found here.
    // Any attribute still missing makes !! throw a NullPointerException and stops registration.
    // The arguments are positional, so their order must match the schema's parameters, which Impl
    // reads as documentAttr through fixesCountAttr.
    val schema = BaseDocEntityGeneratedSchema(
      RTfindAttribute(DocumentComponentEntity::document)!!,
      RTfindAttribute(EditorComponentEntity::editor)!!,
      RTfindAttribute(EditorPopupEntity::anchor)!!,
      RTfindAttribute(EditorPopupEntity::point)!!,
      RTfindAttribute(BaseDocEntity::applyAltEnter)!!,
      RTfindAttribute(BaseDocEntity::applyPrimaryFix)!!,
      RTfindAttribute(BaseDocEntity::content)!!,
      RTfindAttribute(BaseDocEntity::errorMessages)!!,
      RTfindAttribute(BaseDocEntity::fixesCount)!!)
    // The schema serves as the EntityFactory, and each Impl instance reads its attribute handles
    // from it.
    return schema
  }
}
