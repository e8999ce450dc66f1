/*
 * Registers the database schema for the password-change dialog entity and returns a schema object
 * holding its attributes. It first records the entity's supertypes. It then attaches each own and
 * inherited property to an attribute when one is already found, declares the two own attributes,
 * and finally looks up all eight attributes for the returned schema. The final lookups depend on
 * that order: the own attributes exist only after their declarations, and the inherited ones must
 * already be present from the supertypes.
 */
package fleet.ssh.frontend.dialog

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.LegacyDialogEntity
import kotlin.reflect.KProperty1

object PasswordChangeRequestDialogGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Records every supertype of the entity, ending with the dialog interface itself.
    RTsuperclass(this, ActionOwnerEntity::class)
    RTsuperclass(this, RetractableEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, LayoutEntity::class)
    RTsuperclass(this, LegacyDialogEntity::class)
    RTsuperclass(this, PasswordChangeRequestDialog::class)
    // These two lookups run before the attributes are declared below; when nothing is found the
    // let block is skipped, so the property is not attached here.
    RTfindAttribute(this, (PasswordChangeRequestDialog::prompt as KProperty1<*, Any?>))?.let { attribute ->
      RTaddPropertyToAttribute(this, attribute, PasswordChangeRequestDialog::prompt)
    }
    RTfindAttribute(this, (PasswordChangeRequestDialog::deferred as KProperty1<*, Any?>))?.let { attribute ->
      RTaddPropertyToAttribute(this, attribute, PasswordChangeRequestDialog::deferred)
    }
    // Inherited attributes are looked up by the supertype's property and attached under this
    // entity's property.
    RTfindAttribute(this, (LegacyDialogEntity::defaultAction as KProperty1<*, Any?>))?.let { attribute ->
      RTaddPropertyToAttribute(this, attribute, PasswordChangeRequestDialog::defaultAction)
    }
    RTfindAttribute(this, (LegacyDialogEntity::closeOn as KProperty1<*, Any?>))?.let { attribute ->
      RTaddPropertyToAttribute(this, attribute, PasswordChangeRequestDialog::closeOn)
    }
    RTfindAttribute(this, (LegacyDialogEntity::focusPolicy as KProperty1<*, Any?>))?.let { attribute ->
      RTaddPropertyToAttribute(this, attribute, PasswordChangeRequestDialog::focusPolicy)
    }
    RTfindAttribute(this, (LayoutEntity::parent as KProperty1<*, Any?>))?.let { attribute ->
      RTaddPropertyToAttribute(this, attribute, PasswordChangeRequestDialog::parent)
    }
    RTfindAttribute(this, (LayoutEntity::focusCounter as KProperty1<*, Any?>))?.let { attribute ->
      RTaddPropertyToAttribute(this, attribute, PasswordChangeRequestDialog::focusCounter)
    }
    RTfindAttribute(this, (LayoutEntity::useCounter as KProperty1<*, Any?>))?.let { attribute ->
      RTaddPropertyToAttribute(this, attribute, PasswordChangeRequestDialog::useCounter)
    }
    // deferred is a single plain value, not a reference, index or unique key, and is the only one
    // of the two declared with a default value.
    RTdeclareAttribute(this, PasswordChangeRequestDialog::deferred, "fleet.ssh.frontend.dialog.PasswordChangeRequestDialog/deferred", RTSchemaConstructor(isComponent = false, isRef = false, cardinalityMany = false, isIndexed = false, isUnique = false, isUniqueIdentity = false, hasDefaultValue = true, isFulltext = false))
    RTdeclareAttribute(this, PasswordChangeRequestDialog::prompt, "fleet.ssh.frontend.dialog.PasswordChangeRequestDialog/prompt", RTSchemaConstructor(isComponent = false, isRef = false, cardinalityMany = false, isIndexed = false, isUnique = false, isUniqueIdentity = false, hasDefaultValue = false, isFulltext = false))
    // Each !! throws if an attribute is missing, so this must follow the declarations above.
    return PasswordChangeRequestDialogGeneratedSchema(
      RTfindAttribute(this, LayoutEntity::focusCounter)!!,
      RTfindAttribute(this, LayoutEntity::parent)!!,
      RTfindAttribute(this, LayoutEntity::useCounter)!!,
      RTfindAttribute(this, LegacyDialogEntity::closeOn)!!,
      RTfindAttribute(this, LegacyDialogEntity::defaultAction)!!,
      RTfindAttribute(this, LegacyDialogEntity::focusPolicy)!!,
      RTfindAttribute(this, PasswordChangeRequestDialog::deferred)!!,
      RTfindAttribute(this, PasswordChangeRequestDialog::prompt)!!
    )
  }
}
