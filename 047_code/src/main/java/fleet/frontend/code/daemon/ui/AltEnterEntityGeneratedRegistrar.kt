/*
 * Registers the schema of AltEnterEntity on a SchemaBuilder and returns an EntityFactory built
 * from the resolved attributes. registerSchema works in three phases on the same builder. It
 * records four superclasses, then attaches each Kotlin property to an attribute that
 * RTfindAttribute already resolves, then declares the fourteen attributes AltEnterEntity owns.
 * Last, it resolves sixteen attributes, the fourteen own ones plus the inherited document and
 * editor, and passes them to AltEnterEntityGeneratedSchema in a fixed order.
 */
package fleet.frontend.code.daemon.ui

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

object AltEnterEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The two component types are recorded as superclasses before any attribute lookup below, so
    // the editor and document lookups run with both already in place.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DocumentComponentEntity::class)
    RTsuperclass(this, EditorComponentEntity::class)
    RTsuperclass(this, AltEnterEntity::class)
    // Each block of this form attaches the property only when RTfindAttribute returns an id. On
    // null the also block is skipped without failing. These lookups run before the declare calls
    // further down, so a null result here is tolerated.
    RTfindAttribute(this, AltEnterEntity::quickFixes)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::quickFixes)
    }
    RTfindAttribute(this, AltEnterEntity::fetchedInsertions)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::fetchedInsertions)
    }
    RTfindAttribute(this, AltEnterEntity::currentFixSettings)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::currentFixSettings)
    }
    RTfindAttribute(this, AltEnterEntity::modal)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::modal)
    }
    RTfindAttribute(this, AltEnterEntity::descriptionHeader)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::descriptionHeader)
    }
    RTfindAttribute(this, AltEnterEntity::postlinePopup)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::postlinePopup)
    }
    RTfindAttribute(this, AltEnterEntity::targetOffset)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::targetOffset)
    }
    RTfindAttribute(this, AltEnterEntity::resultApplyingJob)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::resultApplyingJob)
    }
    RTfindAttribute(this, AltEnterEntity::selectedIndexForDetail)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::selectedIndexForDetail)
    }
    RTfindAttribute(this, AltEnterEntity::settingDialogsIndices)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::settingDialogsIndices)
    }
    RTfindAttribute(this, AltEnterEntity::fixConfirmed)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::fixConfirmed)
    }
    RTfindAttribute(this, AltEnterEntity::appliedFix)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::appliedFix)
    }
    RTfindAttribute(this, AltEnterEntity::mode)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::mode)
    }
    RTfindAttribute(this, AltEnterEntity::preselectedFixToApply)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::preselectedFixToApply)
    }
    // The lookup key is the inherited EditorComponentEntity::editor, but the property attached is
    // AltEnterEntity::editor. Both property references are therefore tied to the one inherited
    // attribute, and no new editor attribute is declared.
    RTfindAttribute(this, EditorComponentEntity::editor)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::editor)
    }
    // This follows the editor pattern: AltEnterEntity::document is tied to
    // DocumentComponentEntity's attribute, and this function declares no document attribute.
    RTfindAttribute(this, DocumentComponentEntity::document)?.also { aid ->
      RTaddPropertyToAttribute(this, aid, AltEnterEntity::document)
    }
    // Each declare call takes the property, a string name built from the package, the class and
    // the property, and an RTSchemaConstructor of eight flags. For example, appliedFix becomes
    // fleet.frontend.code.daemon.ui.AltEnterEntity/appliedFix. The calls run in alphabetical order
    // of property, the same order the return uses.
    RTdeclareAttribute_fnNvajE(this, AltEnterEntity::appliedFix, "fleet.frontend.code.daemon.ui.AltEnterEntity/appliedFix", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // Only the seventh flag differs among these declarations. It is true for nine attributes
    // (currentFixSettings, fetchedInsertions, fixConfirmed, modal, mode, postlinePopup,
    // quickFixes, resultApplyingJob, targetOffset) and false for the other five.
    RTdeclareAttribute_fnNvajE(this, AltEnterEntity::currentFixSettings, "fleet.frontend.code.daemon.ui.AltEnterEntity/currentFixSettings", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, AltEnterEntity::descriptionHeader, "fleet.frontend.code.daemon.ui.AltEnterEntity/descriptionHeader", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute_fnNvajE(this, AltEnterEntity::fetchedInsertions, "fleet.frontend.code.daemon.ui.AltEnterEntity/fetchedInsertions", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, AltEnterEntity::fixConfirmed, "fleet.frontend.code.daemon.ui.AltEnterEntity/fixConfirmed", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, AltEnterEntity::modal, "fleet.frontend.code.daemon.ui.AltEnterEntity/modal", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, AltEnterEntity::mode, "fleet.frontend.code.daemon.ui.AltEnterEntity/mode", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, AltEnterEntity::postlinePopup, "fleet.frontend.code.daemon.ui.AltEnterEntity/postlinePopup", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, AltEnterEntity::preselectedFixToApply, "fleet.frontend.code.daemon.ui.AltEnterEntity/preselectedFixToApply", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute_fnNvajE(this, AltEnterEntity::quickFixes, "fleet.frontend.code.daemon.ui.AltEnterEntity/quickFixes", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, AltEnterEntity::resultApplyingJob, "fleet.frontend.code.daemon.ui.AltEnterEntity/resultApplyingJob", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, AltEnterEntity::selectedIndexForDetail, "fleet.frontend.code.daemon.ui.AltEnterEntity/selectedIndexForDetail", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute_fnNvajE(this, AltEnterEntity::settingDialogsIndices, "fleet.frontend.code.daemon.ui.AltEnterEntity/settingDialogsIndices", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute_fnNvajE(this, AltEnterEntity::targetOffset, "fleet.frontend.code.daemon.ui.AltEnterEntity/targetOffset", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Every lookup here uses !!, so if any of the sixteen attributes is unresolved, registration
    // throws NullPointerException instead of returning a partial schema. The arguments are
    // positional: document, editor, then the fourteen own attributes alphabetically. Adding or
    // reordering a property must match AltEnterEntityGeneratedSchema's parameters.
    return AltEnterEntityGeneratedSchema( RTfindAttribute(this, DocumentComponentEntity::document)!!, RTfindAttribute(this, EditorComponentEntity::editor)!!, RTfindAttribute(this, AltEnterEntity::appliedFix)!!, RTfindAttribute(this, AltEnterEntity::currentFixSettings)!!, RTfindAttribute(this, AltEnterEntity::descriptionHeader)!!, RTfindAttribute(this, AltEnterEntity::fetchedInsertions)!!, RTfindAttribute(this, AltEnterEntity::fixConfirmed)!!, RTfindAttribute(this, AltEnterEntity::modal)!!, RTfindAttribute(this, AltEnterEntity::mode)!!, RTfindAttribute(this, AltEnterEntity::postlinePopup)!!, RTfindAttribute(this, AltEnterEntity::preselectedFixToApply)!!, RTfindAttribute(this, AltEnterEntity::quickFixes)!!, RTfindAttribute(this, AltEnterEntity::resultApplyingJob)!!, RTfindAttribute(this, AltEnterEntity::selectedIndexForDetail)!!, RTfindAttribute(this, AltEnterEntity::settingDialogsIndices)!!, RTfindAttribute(this, AltEnterEntity::targetOffset)!!)
  }
}
