/*
 * Builds the database schema for AlertDialogEntity inside a SchemaBuilder and returns an
 * EntityFactory that holds its resolved attributes. registerSchema first records the supertypes,
 * then binds each property to an attribute it can already find, then declares the five attributes
 * the entity owns, and finally looks up all eleven attributes for
 * AlertDialogEntityGeneratedSchema. The order matters because the final lookups use !!, so every
 * attribute must exist by then, either inherited or declared just above.
 */
package fleet.frontend.layout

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

/**
 * Registers the schema of [AlertDialogEntity]: its supertypes, the inherited attributes bound to its own
 * properties, and the attributes it declares itself.
 */
object AlertDialogEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are recorded one after another, with the entity's own class registered last,
    // after all of its ancestors.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(LegacyDialogEntity::class)
    RTsuperclass(AlertDialogEntity::class)
    // When a lookup yields null, the ?.let skips the binding, so that property is simply left
    // unbound at this step and no error is raised.
    RTfindAttribute(AlertDialogEntity::title)?.let { result ->
      RTaddPropertyToAttribute(result, AlertDialogEntity::title)
    }
    RTfindAttribute(AlertDialogEntity::message)?.let { result ->
      RTaddPropertyToAttribute(result, AlertDialogEntity::message)
    }
    RTfindAttribute(AlertDialogEntity::deferred)?.let { result ->
      RTaddPropertyToAttribute(result, AlertDialogEntity::deferred)
    }
    RTfindAttribute(AlertDialogEntity::actions)?.let { result ->
      RTaddPropertyToAttribute(result, AlertDialogEntity::actions)
    }
    RTfindAttribute(AlertDialogEntity::doNotAsk)?.let { result ->
      RTaddPropertyToAttribute(result, AlertDialogEntity::doNotAsk)
    }
    // Inherited attributes are looked up through the ancestor's property but bound to
    // AlertDialogEntity's own property, so both property references resolve to the same attribute.
    RTfindAttribute(LegacyDialogEntity::defaultAction)?.let { result ->
      RTaddPropertyToAttribute(result, AlertDialogEntity::defaultAction)
    }
    RTfindAttribute(LegacyDialogEntity::closeOn)?.let { result ->
      RTaddPropertyToAttribute(result, AlertDialogEntity::closeOn)
    }
    RTfindAttribute(LegacyDialogEntity::focusPolicy)?.let { result ->
      RTaddPropertyToAttribute(result, AlertDialogEntity::focusPolicy)
    }
    RTfindAttribute(LayoutEntity::parent)?.let { result ->
      RTaddPropertyToAttribute(result, AlertDialogEntity::parent)
    }
    RTfindAttribute(LayoutEntity::focusCounter)?.let { result ->
      RTaddPropertyToAttribute(result, AlertDialogEntity::focusCounter)
    }
    RTfindAttribute(LayoutEntity::useCounter)?.let { result ->
      RTaddPropertyToAttribute(result, AlertDialogEntity::useCounter)
    }
    // Each ident is the fully qualified class name, a slash, then the property name; the
    // constructor flags for actions, deferred, message and title differ from doNotAsk's only in
    // the seventh argument, which is true.
    RTdeclareAttribute(AlertDialogEntity::actions, "fleet.frontend.layout.AlertDialogEntity/actions",
                       RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(AlertDialogEntity::deferred, "fleet.frontend.layout.AlertDialogEntity/deferred",
                       RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // doNotAsk is the only one of the five declared attributes whose constructor flags are all
    // false.
    RTdeclareAttribute(AlertDialogEntity::doNotAsk, "fleet.frontend.layout.AlertDialogEntity/doNotAsk",
                       RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(AlertDialogEntity::message, "fleet.frontend.layout.AlertDialogEntity/message",
                       RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(AlertDialogEntity::title, "fleet.frontend.layout.AlertDialogEntity/title",
                       RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Every lookup here uses !!, so if any attribute is absent this throws NullPointerException
    // and registration fails at this point rather than later, when the attribute is first used.
    return AlertDialogEntityGeneratedSchema(
        focusCounterAttr = RTfindAttribute(LayoutEntity::focusCounter)!!,
        parentAttr = RTfindAttribute(LayoutEntity::parent)!!,
        useCounterAttr = RTfindAttribute(LayoutEntity::useCounter)!!,
        closeOnAttr = RTfindAttribute(LegacyDialogEntity::closeOn)!!,
        defaultActionAttr = RTfindAttribute(LegacyDialogEntity::defaultAction)!!,
        focusPolicyAttr = RTfindAttribute(LegacyDialogEntity::focusPolicy)!!,
        actionsAttr = RTfindAttribute(AlertDialogEntity::actions)!!,
        deferredAttr = RTfindAttribute(AlertDialogEntity::deferred)!!,
        doNotAskAttr = RTfindAttribute(AlertDialogEntity::doNotAsk)!!,
        messageAttr = RTfindAttribute(AlertDialogEntity::message)!!,
        titleAttr = RTfindAttribute(AlertDialogEntity::title)!!,
    )
  }
}
