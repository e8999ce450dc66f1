/*
 * Registers the schema for the editor shared-layout tab and returns the schema object from which
 * the generated implementation reads its attribute handles. It first names the supertypes. It then
 * links each inherited or own attribute that already exists to this type's property, and declares
 * the two own attributes, document and editorEntity. Finally it looks up all eight attributes to
 * build EditorSharedLayoutEntityGeneratedSchema.
 */
package fleet.frontend.layout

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

object EditorSharedLayoutEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are listed from the most general down to this interface itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(SharedTabEntity::class)
    RTsuperclass(EditorSharedLayoutEntity::class)
    // RTfindAttribute may return null; in that case also is skipped and no property is linked, and
    // nothing fails at this point.
    RTfindAttribute(EditorSharedLayoutEntity::editorEntity)?.also {
      RTaddPropertyToAttribute(it, EditorSharedLayoutEntity::editorEntity)
    }
    RTfindAttribute(EditorSharedLayoutEntity::document)?.also {
      RTaddPropertyToAttribute(it, EditorSharedLayoutEntity::document)
    }
    RTfindAttribute(SharedTabEntity::user)?.also {
      RTaddPropertyToAttribute(it, EditorSharedLayoutEntity::user)
    }
    RTfindAttribute(SharedTabEntity::sharedTabUid)?.also {
      RTaddPropertyToAttribute(it, EditorSharedLayoutEntity::sharedTabUid)
    }
    RTfindAttribute(SharedTabEntity::focused)?.also {
      RTaddPropertyToAttribute(it, EditorSharedLayoutEntity::focused)
    }
    RTfindAttribute(SharedTabEntity::visible)?.also {
      RTaddPropertyToAttribute(it, EditorSharedLayoutEntity::visible)
    }
    RTfindAttribute(SharedTabEntity::previewTab)?.also {
      RTaddPropertyToAttribute(it, EditorSharedLayoutEntity::previewTab)
    }
    RTfindAttribute(DurableEntity::uid)?.also {
      RTaddPropertyToAttribute(it, EditorSharedLayoutEntity::uid)
    }
    RTdeclareAttribute(EditorSharedLayoutEntity::document,
                       "fleet.frontend.layout.EditorSharedLayoutEntity/document",
                       RTSchemaConstructor(false, true, false, false, false, false, true, false))
    // This flag list differs from the one for document only in the fourth and sixth positions;
    // editorEntity is the property that carries @CascadeDeleteBy and @Unique in the interface.
    RTdeclareAttribute(EditorSharedLayoutEntity::editorEntity,
                       "fleet.frontend.layout.EditorSharedLayoutEntity/editorEntity",
                       RTSchemaConstructor(false, true, false, true, false, true, true, false))
    // Each lookup is forced with !!, so registration throws if any of the eight attributes is
    // still missing after the declarations above. The argument order must match the schema
    // constructor's parameter order.
    return EditorSharedLayoutEntityGeneratedSchema(RTfindAttribute(DurableEntity::uid)!!,
                                                   RTfindAttribute(SharedTabEntity::focused)!!,
                                                   RTfindAttribute(SharedTabEntity::previewTab)!!,
                                                   RTfindAttribute(SharedTabEntity::sharedTabUid)!!,
                                                   RTfindAttribute(SharedTabEntity::user)!!,
                                                   RTfindAttribute(SharedTabEntity::visible)!!,
                                                   RTfindAttribute(EditorSharedLayoutEntity::document)!!,
                                                   RTfindAttribute(EditorSharedLayoutEntity::editorEntity)!!)
  }
}
