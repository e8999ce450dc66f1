/*
 * Registers the schema for AvdLicenseAcceptanceDialogEntity with a SchemaBuilder and returns a
 * factory of attribute handles. registerSchema first records the entity's supertypes. It then
 * links this entity's properties to attributes the builder already knows, declares the two
 * attributes licenses and onResult, and finally looks up all eight attributes to build
 * AvdLicenseAcceptanceDialogEntityGeneratedSchema. Those final lookups must succeed, so the
 * attributes inherited from DialogEntity and LayoutEntity have to exist in the builder by the time
 * this runs.
 */
package fleet.mercury.frontend.avdmanager.ui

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
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import fleet.frontend.layout.LayoutEntity

public object AvdLicenseAcceptanceDialogEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Records each supertype with the builder, ending with AvdLicenseAcceptanceDialogEntity
    // itself.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, ActionOwnerEntity::class)
    RTsuperclass(this, RetractableEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, LayoutEntity::class)
    RTsuperclass(this, DialogEntity::class)
    RTsuperclass(this, AvdLicenseAcceptanceDialogEntity::class)
    // Attach this entity's properties to attributes that are already registered
    RTfindAttribute(this, AvdLicenseAcceptanceDialogEntityGeneratedRegistrarRegisterSchemaClosure)?.let {
      RTaddPropertyToAttribute(this, it, AvdLicenseAcceptanceDialogEntityGeneratedRegistrarRegisterSchemaClosure2)
    }
    // Each lookup returns null when no attribute is known for the property, and ?.let then skips
    // the link rather than failing; this licenses lookup runs before licenses is declared below.
    RTfindAttribute(this, AvdLicenseAcceptanceDialogEntity::licenses)?.let {
      RTaddPropertyToAttribute(this, it, AvdLicenseAcceptanceDialogEntity::licenses)
    }
    RTfindAttribute(this, DialogEntity::defaultAction)?.let {
      RTaddPropertyToAttribute(this, it, AvdLicenseAcceptanceDialogEntityGeneratedRegistrarRegisterSchemaClosure6)
    }
    RTfindAttribute(this, DialogEntity::closeOn)?.let {
      RTaddPropertyToAttribute(this, it, AvdLicenseAcceptanceDialogEntity::closeOn)
    }
    RTfindAttribute(this, DialogEntity::focusPolicy)?.let {
      RTaddPropertyToAttribute(this, it, AvdLicenseAcceptanceDialogEntity::focusPolicy)
    }
    // parent, focusCounter and useCounter come from LayoutEntity and are linked the same way as
    // the DialogEntity attributes above.
    RTfindAttribute(this, LayoutEntity::parent)?.let {
      RTaddPropertyToAttribute(this, it, AvdLicenseAcceptanceDialogEntity::parent)
    }
    RTfindAttribute(this, LayoutEntity::focusCounter)?.let {
      RTaddPropertyToAttribute(this, it, AvdLicenseAcceptanceDialogEntity::focusCounter)
    }
    RTfindAttribute(this, LayoutEntity::useCounter)?.let {
      RTaddPropertyToAttribute(this, it, AvdLicenseAcceptanceDialogEntity::useCounter)
    }
    // Declares licenses under its fully qualified name as a plain value attribute: not open, not a
    // reference, not a key, not indexed, not unique, and with a default.
    RTdeclareAttribute(this, AvdLicenseAcceptanceDialogEntity::licenses, "fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntity/licenses", RTSchemaConstructor(
      isOpen = false,
      isRef = false,
      isKey = false,
      isIndexedRef = false,
      isIndexed = false,
      isUnique = false,
      hasDefault = true,
      isIndexHint = false
    ) )
    // onResult gets the same flags as licenses, under its own qualified name.
    RTdeclareAttribute(this, AvdLicenseAcceptanceDialogEntityGeneratedRegistrarRegisterSchemaClosure18, "fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntity/onResult", RTSchemaConstructor(
      isOpen = false,
      isRef = false,
      isKey = false,
      isIndexedRef = false,
      isIndexed = false,
      isUnique = false,
      hasDefault = true,
      isIndexHint = false
    ) )
    // Each handle is fetched with !!, so a missing attribute throws NullPointerException here;
    // licenses and onResult are declared just above, while the six inherited ones must already be
    // registered.
    return AvdLicenseAcceptanceDialogEntityGeneratedSchema(
      focusCounterAttr = RTfindAttribute(this, LayoutEntity::focusCounter)!!,
      parentAttr = RTfindAttribute(this, LayoutEntity::parent)!!,
      useCounterAttr = RTfindAttribute(this, LayoutEntity::useCounter)!!,
      closeOnAttr = RTfindAttribute(this, DialogEntity::closeOn)!!,
      defaultActionAttr = RTfindAttribute(this, DialogEntity::defaultAction)!!,
      focusPolicyAttr = RTfindAttribute(this, DialogEntity::focusPolicy)!!,
      licensesAttr = RTfindAttribute(this, AvdLicenseAcceptanceDialogEntity::licenses)!!,
      onResultAttr = RTfindAttribute(this, AvdLicenseAcceptanceDialogEntityGeneratedRegistrarRegisterSchemaClosure26)!!
    )
  }
}
