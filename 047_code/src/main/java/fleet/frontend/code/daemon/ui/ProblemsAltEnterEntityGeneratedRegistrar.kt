/*
 * Builds the database schema for ProblemsAltEnterEntity inside a SchemaBuilder and returns the
 * factory that creates its entities. registerSchema first passes five entity classes to
 * RTsuperclass. Then, for each of sixteen properties, it looks up the attribute on the declaring
 * type (AltEnterEntity, EditorComponentEntity or DocumentComponentEntity) and attaches the
 * same-named ProblemsAltEnterEntity property to it. Finally it looks every attribute up again and
 * hands their ids, as Long values, to ProblemsAltEnterEntityGeneratedSchema.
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

object ProblemsAltEnterEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs with SchemaBuilder as receiver, so this in every RT call below is that builder.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Classes are passed in order from LegacyEntity down to ProblemsAltEnterEntity, and all five
    // are registered before any attribute is looked up below.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, EditorComponentEntity::class)
    RTsuperclass(this, AltEnterEntity::class)
    RTsuperclass(this, ProblemsAltEnterEntity::class)
    // Each block below follows one pattern: find the attribute for an AltEnterEntity property and,
    // only when it is found, attach the matching ProblemsAltEnterEntity property to it, so a
    // missing attribute is skipped here without error.
    RTfindAttribute(this, AltEnterEntity::quickFixes)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::quickFixes)
    }
    RTfindAttribute(this, AltEnterEntity::fetchedInsertions)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::fetchedInsertions)
    }
    RTfindAttribute(this, AltEnterEntity::currentFixSettings)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::currentFixSettings)
    }
    RTfindAttribute(this, AltEnterEntity::modal)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::modal)
    }
    RTfindAttribute(this, AltEnterEntity::descriptionHeader)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::descriptionHeader)
    }
    RTfindAttribute(this, AltEnterEntity::postlinePopup)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::postlinePopup)
    }
    RTfindAttribute(this, AltEnterEntity::targetOffset)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::targetOffset)
    }
    RTfindAttribute(this, AltEnterEntity::resultApplyingJob)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::resultApplyingJob)
    }
    RTfindAttribute(this, AltEnterEntity::selectedIndexForDetail)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::selectedIndexForDetail)
    }
    RTfindAttribute(this, AltEnterEntity::settingDialogsIndices)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::settingDialogsIndices)
    }
    RTfindAttribute(this, AltEnterEntity::fixConfirmed)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::fixConfirmed)
    }
    RTfindAttribute(this, AltEnterEntity::appliedFix)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::appliedFix)
    }
    RTfindAttribute(this, AltEnterEntity::mode)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::mode)
    }
    RTfindAttribute(this, AltEnterEntity::preselectedFixToApply)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::preselectedFixToApply)
    }
    // editor and document are looked up through the generic component types with a star
    // projection, since these two properties are taken from EditorComponentEntity and
    // DocumentComponentEntity rather than AltEnterEntity.
    RTfindAttribute(this, EditorComponentEntity<*>::editor)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::editor)
    }
    RTfindAttribute(this, DocumentComponentEntity<*>::document)?.let {
      RTaddPropertyToAttribute(this, it, ProblemsAltEnterEntity::document)
    }
    // Unlike the blocks above, these lookups use !!, so if any of the sixteen attributes is
    // absent, registration throws a NullPointerException instead of returning a schema. Each found
    // attribute is converted with toLong() because the schema stores every id as a Long.
    return ProblemsAltEnterEntityGeneratedSchema(
        documentAttr = RTfindAttribute(this, DocumentComponentEntity<*>::document)!!.toLong(),
        editorAttr = RTfindAttribute(this, EditorComponentEntity<*>::editor)!!.toLong(),
        appliedFixAttr = RTfindAttribute(this, AltEnterEntity::appliedFix)!!.toLong(),
        currentFixSettingsAttr = RTfindAttribute(this, AltEnterEntity::currentFixSettings)!!.toLong(),
        descriptionHeaderAttr = RTfindAttribute(this, AltEnterEntity::descriptionHeader)!!.toLong(),
        fetchedInsertionsAttr = RTfindAttribute(this, AltEnterEntity::fetchedInsertions)!!.toLong(),
        fixConfirmedAttr = RTfindAttribute(this, AltEnterEntity::fixConfirmed)!!.toLong(),
        modalAttr = RTfindAttribute(this, AltEnterEntity::modal)!!.toLong(),
        modeAttr = RTfindAttribute(this, AltEnterEntity::mode)!!.toLong(),
        postlinePopupAttr = RTfindAttribute(this, AltEnterEntity::postlinePopup)!!.toLong(),
        preselectedFixToApplyAttr = RTfindAttribute(this, AltEnterEntity::preselectedFixToApply)!!.toLong(),
        quickFixesAttr = RTfindAttribute(this, AltEnterEntity::quickFixes)!!.toLong(),
        resultApplyingJobAttr = RTfindAttribute(this, AltEnterEntity::resultApplyingJob)!!.toLong(),
        selectedIndexForDetailAttr = RTfindAttribute(this, AltEnterEntity::selectedIndexForDetail)!!.toLong(),
        settingDialogsIndicesAttr = RTfindAttribute(this, AltEnterEntity::settingDialogsIndices)!!.toLong(),
        targetOffsetAttr = RTfindAttribute(this, AltEnterEntity::targetOffset)!!.toLong()
    )
  }
}
