/*
 * Registers the database schema for the AI auth error dialog entity. It records the entity's
 * supertypes, attaches the dialog's inherited properties to attributes that the layout and dialog
 * supertypes define, and declares the dialog's own error attribute. It then returns a generated
 * schema holding each looked-up attribute.
 */
package fleet.ai.frontend.auth

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

/**
 * A singleton with no fields: registerSchema runs as an extension on the SchemaBuilder it
 * receives, so every call below acts on that builder.
 */
object AiAuthErrorDialogGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, fleet.frontend.layout.ActionOwnerEntity::class)
        RTsuperclass(this, RetractableEntity::class)
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, fleet.frontend.layout.LayoutEntity::class)
        RTsuperclass(this, fleet.frontend.layout.LegacyDialogEntity::class)
        RTsuperclass(this, AiAuthErrorDialog::class)
        // A lookup yields null when the attribute is not found, and then the property is simply
        // not attached.
        RTfindAttribute(this, AiAuthErrorDialog::error)?.also { attr ->
            RTaddPropertyToAttribute(this, attr, AiAuthErrorDialog::error)
        }
        // defaultAction, closeOn and focusPolicy are attributes of LegacyDialogEntity; the
        // dialog's same-named properties are attached to those attributes.
        RTfindAttribute(this, fleet.frontend.layout.LegacyDialogEntity::defaultAction)?.also { attr ->
            RTaddPropertyToAttribute(this, attr, AiAuthErrorDialog::defaultAction)
        }
        RTfindAttribute(this, fleet.frontend.layout.LegacyDialogEntity::closeOn)?.also { attr ->
            RTaddPropertyToAttribute(this, attr, AiAuthErrorDialog::closeOn)
        }
        RTfindAttribute(this, fleet.frontend.layout.LegacyDialogEntity::focusPolicy)?.also { attr ->
            RTaddPropertyToAttribute(this, attr, AiAuthErrorDialog::focusPolicy)
        }
        // parent, focusCounter and useCounter are taken from LayoutEntity in the same way.
        RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::parent)?.also { attr ->
            RTaddPropertyToAttribute(this, attr, AiAuthErrorDialog::parent)
        }
        RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::focusCounter)?.also { attr ->
            RTaddPropertyToAttribute(this, attr, AiAuthErrorDialog::focusCounter)
        }
        RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::useCounter)?.also { attr ->
            RTaddPropertyToAttribute(this, attr, AiAuthErrorDialog::useCounter)
        }
        // Optional, single-valued, unindexed and not unique; the name joins the full class name
        // and the property name with a slash.
        RTdeclareAttribute_fnNvajE(this, AiAuthErrorDialog::error, "fleet.ai.frontend.auth.AiAuthErrorDialog/error", RTSchemaConstructor(has_unique_value = false, is_unique_identity = false, is_indexed = false, cardinality_many = false, is_component = false, index_fuzzy = false, is_optional = true, is_used_in_value_type = false))
        // Every lookup here is asserted non-null, so registration throws if any of the seven
        // attributes cannot be found.
        return AiAuthErrorDialogGeneratedSchema(RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::focusCounter)!!, RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::parent)!!, RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::useCounter)!!, RTfindAttribute(this, fleet.frontend.layout.LegacyDialogEntity::closeOn)!!, RTfindAttribute(this, fleet.frontend.layout.LegacyDialogEntity::defaultAction)!!, RTfindAttribute(this, fleet.frontend.layout.LegacyDialogEntity::focusPolicy)!!, RTfindAttribute(this, AiAuthErrorDialog::error)!!)
    }
}
