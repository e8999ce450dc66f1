/*
 * Builds the schema entry for AltEnterPopupEntity inside a rhizomedb SchemaBuilder. It first
 * declares each entity type through RTsuperclass. It then looks up attributes owned by those types
 * and attaches the AltEnterPopupEntity property of the same name to each one. Finally it looks the
 * same eighteen attributes up again and passes them to AltEnterPopupEntityGeneratedSchema, which
 * it returns as the EntityFactory. All of this runs within one registerSchema call, against the
 * builder that call receives.
 */
package fleet.frontend.code.daemon.ui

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

/**
 * Holds no state; all work happens in registerSchema, which runs as an extension on whichever
 * SchemaBuilder invokes it.
 */
internal object AltEnterPopupEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Precondition: every attribute named below must already be findable in this builder. The
   * linking steps skip a missing attribute through ?.let, but the return statement unwraps each
   * lookup with !!, so one missing attribute ends the call with a NullPointerException instead of
   * returning a schema.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are declared before any attribute lookup; the list repeats LegacyEntity,
    // DocumentComponentEntity and EditorComponentEntity, and it ends with AltEnterEntity and
    // AltEnterPopupEntity itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(EditorPopupEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(AltEnterEntity::class)
    RTsuperclass(AltEnterPopupEntity::class)
    // Each lookup-then-link pair follows one pattern: find the attribute on its owning type and,
    // only if it exists, add the popup's matching property to it.
    RTfindAttribute(EditorPopupEntity::anchor)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::anchor) }
    RTfindAttribute(EditorPopupEntity::point)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::point) }
    // editor and document are properties of generic types, so the reference uses a star projection
    // to name them without a type argument.
    RTfindAttribute(EditorComponentEntity<*>::editor)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::editor) }
    RTfindAttribute(DocumentComponentEntity<*>::document)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::document) }
    // From here to the end of the linking steps, every attribute belongs to AltEnterEntity:
    // fourteen in all, each tied to the popup property of the same name.
    RTfindAttribute(AltEnterEntity::quickFixes)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::quickFixes) }
    RTfindAttribute(AltEnterEntity::fetchedInsertions)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::fetchedInsertions) }
    RTfindAttribute(AltEnterEntity::currentFixSettings)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::currentFixSettings) }
    RTfindAttribute(AltEnterEntity::modal)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::modal) }
    RTfindAttribute(AltEnterEntity::descriptionHeader)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::descriptionHeader) }
    RTfindAttribute(AltEnterEntity::postlinePopup)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::postlinePopup) }
    RTfindAttribute(AltEnterEntity::targetOffset)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::targetOffset) }
    RTfindAttribute(AltEnterEntity::resultApplyingJob)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::resultApplyingJob) }
    RTfindAttribute(AltEnterEntity::selectedIndexForDetail)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::selectedIndexForDetail) }
    RTfindAttribute(AltEnterEntity::settingDialogsIndices)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::settingDialogsIndices) }
    RTfindAttribute(AltEnterEntity::fixConfirmed)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::fixConfirmed) }
    RTfindAttribute(AltEnterEntity::appliedFix)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::appliedFix) }
    RTfindAttribute(AltEnterEntity::mode)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::mode) }
    // Last link. After it, the attributes are looked up again and passed to the schema constructor
    // in another order: document, editor, anchor and point first, then the AltEnterEntity ones
    // alphabetically. That argument order follows the constructor's parameters, not the linking
    // order here.
    RTfindAttribute(AltEnterEntity::preselectedFixToApply)
      ?.let { RTaddPropertyToAttribute(it, AltEnterPopupEntity::preselectedFixToApply) }
    return AltEnterPopupEntityGeneratedSchema(
      RTfindAttribute(DocumentComponentEntity<*>::document)!!,
      RTfindAttribute(EditorComponentEntity<*>::editor)!!,
      RTfindAttribute(EditorPopupEntity::anchor)!!,
      RTfindAttribute(EditorPopupEntity::point)!!,
      RTfindAttribute(AltEnterEntity::appliedFix)!!,
      RTfindAttribute(AltEnterEntity::currentFixSettings)!!,
      RTfindAttribute(AltEnterEntity::descriptionHeader)!!,
      RTfindAttribute(AltEnterEntity::fetchedInsertions)!!,
      RTfindAttribute(AltEnterEntity::fixConfirmed)!!,
      RTfindAttribute(AltEnterEntity::modal)!!,
      RTfindAttribute(AltEnterEntity::mode)!!,
      RTfindAttribute(AltEnterEntity::postlinePopup)!!,
      RTfindAttribute(AltEnterEntity::preselectedFixToApply)!!,
      RTfindAttribute(AltEnterEntity::quickFixes)!!,
      RTfindAttribute(AltEnterEntity::resultApplyingJob)!!,
      RTfindAttribute(AltEnterEntity::selectedIndexForDetail)!!,
      RTfindAttribute(AltEnterEntity::settingDialogsIndices)!!,
      RTfindAttribute(AltEnterEntity::targetOffset)!!
    )
  }
}
