/*
 * Builds the database schema for OpenSmartModeDialogEntity inside a SchemaBuilder. It names the
 * entity's superclasses, then attaches this entity's properties to any attributes that lookups
 * already find. It then declares its own two attributes, fileAddress and deferred, under fixed
 * string ids. Finally it returns an OpenSmartModeDialogEntityGeneratedSchema that holds each
 * attribute's id as a Long. All steps run in one registerSchema call, and the returned factory is
 * what later creates entity instances.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.LegacyDialogEntity

public object OpenSmartModeDialogEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory
      {
    // Superclasses are registered in a fixed order, starting with ActionOwnerEntity and ending
    // with OpenSmartModeDialogEntity itself.
    RTsuperclass(ActionOwnerEntity::class)

    RTsuperclass(RetractableEntity::class)

    RTsuperclass(LegacyEntity::class)

    RTsuperclass(LayoutEntity::class)

    RTsuperclass(LegacyDialogEntity::class)

    RTsuperclass(OpenSmartModeDialogEntity::class)

    // Each find-then-add pair links a property only when the lookup returns non-null; a null
    // result skips the link silently instead of failing.
    RTfindAttribute(OpenSmartModeDialogEntity::fileAddress)?.let{attr ->
          RTaddPropertyToAttribute(attr, OpenSmartModeDialogEntity::fileAddress)
        }

    RTfindAttribute(OpenSmartModeDialogEntity::deferred)?.let{attr ->
          RTaddPropertyToAttribute(attr, OpenSmartModeDialogEntity::deferred)
        }

    // Inherited attributes are found through the type that declares them, LegacyDialogEntity or
    // LayoutEntity, but attached to the OpenSmartModeDialogEntity property of the same name.
    RTfindAttribute(LegacyDialogEntity::defaultAction)?.let{attr ->
          RTaddPropertyToAttribute(attr, OpenSmartModeDialogEntity::defaultAction)
        }

    RTfindAttribute(LegacyDialogEntity::closeOn)?.let{attr ->
          RTaddPropertyToAttribute(attr, OpenSmartModeDialogEntity::closeOn)
        }

    RTfindAttribute(LegacyDialogEntity::focusPolicy)?.let{attr ->
          RTaddPropertyToAttribute(attr, OpenSmartModeDialogEntity::focusPolicy)
        }

    RTfindAttribute(LayoutEntity::parent)?.let{attr ->
          RTaddPropertyToAttribute(attr, OpenSmartModeDialogEntity::parent)
        }

    RTfindAttribute(LayoutEntity::focusCounter)?.let{attr ->
          RTaddPropertyToAttribute(attr, OpenSmartModeDialogEntity::focusCounter)
        }

    RTfindAttribute(LayoutEntity::useCounter)?.let{attr ->
          RTaddPropertyToAttribute(attr, OpenSmartModeDialogEntity::useCounter)
        }

    // Both own attributes use the same id format (the package-qualified type name, a slash, then
    // the property name) and pass identical constructor flags.
    RTdeclareAttribute(
          `ref` = OpenSmartModeDialogEntity::deferred,
          id = "fleet.plugins.smartMode.frontend.OpenSmartModeDialogEntity/deferred",
          schemaConstructor = RTSchemaConstructor(false, false, false, false, false, false, true, false),
        )

    RTdeclareAttribute(
          `ref` = OpenSmartModeDialogEntity::fileAddress,
          id = "fleet.plugins.smartMode.frontend.OpenSmartModeDialogEntity/fileAddress",
          schemaConstructor = RTSchemaConstructor(false, false, false, false, false, false, true, false),
        )

    // Unlike the earlier lookups, these use !!, so a missing attribute makes registration throw
    // instead of being skipped; each id is converted to Long for the schema.
    return OpenSmartModeDialogEntityGeneratedSchema(
          focusCounterAttr = RTfindAttribute(LayoutEntity::focusCounter)!!.toLong(),
          parentAttr = RTfindAttribute(LayoutEntity::parent)!!.toLong(),
          useCounterAttr = RTfindAttribute(LayoutEntity::useCounter)!!.toLong(),
          closeOnAttr = RTfindAttribute(LegacyDialogEntity::closeOn)!!.toLong(),
          defaultActionAttr = RTfindAttribute(LegacyDialogEntity::defaultAction)!!.toLong(),
          focusPolicyAttr = RTfindAttribute(LegacyDialogEntity::focusPolicy)!!.toLong(),
          deferredAttr = RTfindAttribute(OpenSmartModeDialogEntity::deferred)!!.toLong(),
          fileAddressAttr =
          RTfindAttribute(OpenSmartModeDialogEntity::fileAddress)!!.toLong(),
          )
  }
}
