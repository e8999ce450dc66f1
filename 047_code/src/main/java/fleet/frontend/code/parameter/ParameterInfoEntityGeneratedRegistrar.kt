/*
 * Builds the database schema for ParameterInfoEntity through a SchemaBuilder and returns the
 * factory object for it. The steps run in a fixed order. First it registers the supertypes. Next
 * it links any attributes that already exist to ParameterInfoEntity's own properties. Then it
 * declares the entity's three own attributes. Last, it looks up seven attributes and passes them
 * to ParameterInfoEntityGeneratedSchema.
 */
package fleet.frontend.code.parameter

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.layout.ActionOwnerEntity

object ParameterInfoEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Each supertype is registered with this builder, so the attributes of those types can be
    // found by the lookups below.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, EditorComponentEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, ActionOwnerEntity::class)
    RTsuperclass(this, EditorPopupEntity::class)
    RTsuperclass(this, ParameterInfoEntity::class)
    // A lookup can return null, for example when the attribute is not declared yet. In that case
    // the ?.let skips the linking step and no error is raised.
    RTfindAttribute(this, ParameterInfoEntity::infos)
      ?.let { RTaddPropertyToAttribute(this, it, ParameterInfoEntity::infos) }
    RTfindAttribute(this, ParameterInfoEntity::showAll)
      ?.let { RTaddPropertyToAttribute(this, it, ParameterInfoEntity::showAll) }
    RTfindAttribute(this, ParameterInfoEntity::parameterInfoServiceProvider)
      ?.let { RTaddPropertyToAttribute(this, it, ParameterInfoEntity::parameterInfoServiceProvider) }
    // Attributes inherited from EditorPopupEntity, EditorComponentEntity and
    // DocumentComponentEntity are attached to the matching properties of ParameterInfoEntity.
    RTfindAttribute(this, EditorPopupEntity::anchor)
      ?.let { RTaddPropertyToAttribute(this, it, ParameterInfoEntity::anchor) }
    RTfindAttribute(this, EditorPopupEntity::point)
      ?.let { RTaddPropertyToAttribute(this, it, ParameterInfoEntity::point) }
    RTfindAttribute(this, EditorComponentEntity<*>::editor)
      ?.let { RTaddPropertyToAttribute(this, it, ParameterInfoEntity::editor) }
    RTfindAttribute(this, DocumentComponentEntity<*>::document)
      ?.let { RTaddPropertyToAttribute(this, it, ParameterInfoEntity::document) }
    // Each attribute is declared under a fully qualified string name. The flags are passed by
    // position.
    RTdeclareAttribute_fnNvajE(
      this,
      ParameterInfoEntity::infos,
      "fleet.frontend.code.parameter.ParameterInfoEntity/infos",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    // parameterInfoServiceProvider uses a different flag pattern from infos and showAll, which
    // share one.
    RTdeclareAttribute_fnNvajE(
      this,
      ParameterInfoEntity::parameterInfoServiceProvider,
      "fleet.frontend.code.parameter.ParameterInfoEntity/parameterInfoServiceProvider",
      RTSchemaConstructor(false, true, false, false, false, true, false, false)
    )
    RTdeclareAttribute_fnNvajE(
      this,
      ParameterInfoEntity::showAll,
      "fleet.frontend.code.parameter.ParameterInfoEntity/showAll",
      RTSchemaConstructor(false, false, false, false, false, false, true, false)
    )
    // The `!!` throws a NullPointerException if any of the seven attributes is missing. That is
    // why the declarations above must run first.
    return ParameterInfoEntityGeneratedSchema(
      RTfindAttribute(this, DocumentComponentEntity<*>::document)!!,
      RTfindAttribute(this, EditorComponentEntity<*>::editor)!!,
      RTfindAttribute(this, EditorPopupEntity::anchor)!!,
      RTfindAttribute(this, EditorPopupEntity::point)!!,
      RTfindAttribute(this, ParameterInfoEntity::infos)!!,
      RTfindAttribute(this, ParameterInfoEntity::parameterInfoServiceProvider)!!,
      RTfindAttribute(this, ParameterInfoEntity::showAll)!!,
    )
  }
}
