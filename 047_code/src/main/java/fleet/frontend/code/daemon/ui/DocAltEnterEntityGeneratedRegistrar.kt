/*
 * Registers DocAltEnterEntity's schema with a SchemaBuilder and returns a factory that holds the
 * numeric ids of its attributes. It first declares the five supertypes with RTsuperclass. For each
 * property declared on AltEnterEntity, EditorComponentEntity and DocumentComponentEntity, it then
 * looks up the attribute and attaches the matching DocAltEnterEntity property to it. Finally, it
 * looks every attribute up again and passes the ids, as Long, to DocAltEnterEntityGeneratedSchema.
 * The binding pass tolerates missing attributes, but the final pass uses !!, so any absent
 * attribute makes registration throw NullPointerException.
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

object DocAltEnterEntityGeneratedRegistrar : SchemaRegistrar {
    /**
     * Because this is an extension on SchemaBuilder, `this` is the builder handed to every RT call
     * below.
     */
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // All supertype declarations come before the attribute lookups below, and those lookups
        // query properties declared on these supertypes.
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, DocumentComponentEntity::class)
        RTsuperclass(this, EditorComponentEntity::class)
        RTsuperclass(this, AltEnterEntity::class)
        RTsuperclass(this, DocAltEnterEntity::class)
        // Bind the attributes inherited from the supertypes to this entity's own properties
        RTfindAttribute(this, AltEnterEntity::quickFixes)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::quickFixes) }
        // The `?.also` block runs only when the lookup returns non-null, so a missing attribute is
        // skipped here without error.
        RTfindAttribute(this, AltEnterEntity::fetchedInsertions)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::fetchedInsertions) }
        RTfindAttribute(this, AltEnterEntity::currentFixSettings)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::currentFixSettings) }
        RTfindAttribute(this, AltEnterEntity::modal)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::modal) }
        RTfindAttribute(this, AltEnterEntity::descriptionHeader)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::descriptionHeader) }
        RTfindAttribute(this, AltEnterEntity::postlinePopup)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::postlinePopup) }
        RTfindAttribute(this, AltEnterEntity::targetOffset)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::targetOffset) }
        RTfindAttribute(this, AltEnterEntity::resultApplyingJob)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::resultApplyingJob) }
        RTfindAttribute(this, AltEnterEntity::selectedIndexForDetail)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::selectedIndexForDetail) }
        RTfindAttribute(this, AltEnterEntity::settingDialogsIndices)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::settingDialogsIndices) }
        RTfindAttribute(this, AltEnterEntity::fixConfirmed)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::fixConfirmed) }
        RTfindAttribute(this, AltEnterEntity::appliedFix)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::appliedFix) }
        RTfindAttribute(this, AltEnterEntity::mode)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::mode) }
        RTfindAttribute(this, AltEnterEntity::preselectedFixToApply)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::preselectedFixToApply) }
        // The editor and document properties come from generic component types, so they are
        // referenced through star projections and bound to DocAltEnterEntity's own overrides.
        RTfindAttribute(this, EditorComponentEntity<*>::editor)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::editor) }
        RTfindAttribute(this, DocumentComponentEntity<*>::document)?.also { RTaddPropertyToAttribute(this, it, DocAltEnterEntity::document) }
        // Arguments are positional Longs and must follow the constructor's parameter order:
        // document, editor, then the AltEnterEntity attributes alphabetically. Swapping two
        // arguments would still compile but would store each id under the wrong field. Each `!!`
        // throws if its attribute was never registered.
        return DocAltEnterEntityGeneratedSchema(
            RTfindAttribute(this, DocumentComponentEntity<*>::document)!!.toLong(),
            RTfindAttribute(this, EditorComponentEntity<*>::editor)!!.toLong(),
            RTfindAttribute(this, AltEnterEntity::appliedFix)!!.toLong(),
            RTfindAttribute(this, AltEnterEntity::currentFixSettings)!!.toLong(),
            RTfindAttribute(this, AltEnterEntity::descriptionHeader)!!.toLong(),
            RTfindAttribute(this, AltEnterEntity::fetchedInsertions)!!.toLong(),
            RTfindAttribute(this, AltEnterEntity::fixConfirmed)!!.toLong(),
            RTfindAttribute(this, AltEnterEntity::modal)!!.toLong(),
            RTfindAttribute(this, AltEnterEntity::mode)!!.toLong(),
            RTfindAttribute(this, AltEnterEntity::postlinePopup)!!.toLong(),
            RTfindAttribute(this, AltEnterEntity::preselectedFixToApply)!!.toLong(),
            RTfindAttribute(this, AltEnterEntity::quickFixes)!!.toLong(),
            RTfindAttribute(this, AltEnterEntity::resultApplyingJob)!!.toLong(),
            RTfindAttribute(this, AltEnterEntity::selectedIndexForDetail)!!.toLong(),
            RTfindAttribute(this, AltEnterEntity::settingDialogsIndices)!!.toLong(),
            RTfindAttribute(this, AltEnterEntity::targetOffset)!!.toLong()
        )
    }
}
