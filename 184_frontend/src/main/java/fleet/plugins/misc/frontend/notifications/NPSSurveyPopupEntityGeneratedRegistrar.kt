/*
 * Builds the rhizomedb schema for NPSSurveyPopupEntity inside a SchemaBuilder and returns a
 * factory of attribute handles. Superclasses are recorded first. Attributes inherited from
 * LegacyDialogEntity and LayoutEntity are then bound to the popup's own properties, and the
 * callback attribute is declared. The returned schema object gets every handle by lookup, so all
 * declarations must come before that step.
 */
package fleet.plugins.misc.frontend.notifications

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LegacyDialogEntity
import fleet.frontend.layout.LayoutEntity

public object NPSSurveyPopupEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(LegacyDialogEntity::class)
    RTsuperclass(NPSSurveyPopupEntity::class)
    // Each inherited attribute is found through its parent property, and a null lookup skips the
    // binding here. The same lookup is forced with !! at the end.
    RTfindAttribute(LegacyDialogEntity::defaultAction)?.also {
      RTaddPropertyToAttribute(it, NPSSurveyPopupEntity::defaultAction)
    }
    RTfindAttribute(LegacyDialogEntity::defaultAction)?.also {
      RTaddPropertyToAttribute(it, NPSSurveyPopupEntity::defaultAction)
    }
    RTfindAttribute(LegacyDialogEntity::closeOn)?.also {
      RTaddPropertyToAttribute(it, NPSSurveyPopupEntity::closeOn)
    }
    RTfindAttribute(LegacyDialogEntity::focusPolicy)?.also {
      RTaddPropertyToAttribute(it, NPSSurveyPopupEntity::focusPolicy)
    }
    RTfindAttribute(LayoutEntity::parent)?.also {
      RTaddPropertyToAttribute(it, NPSSurveyPopupEntity::parent)
    }
    RTfindAttribute(LayoutEntity::focusCounter)?.also {
      RTaddPropertyToAttribute(it, NPSSurveyPopupEntity::focusCounter)
    }
    RTfindAttribute(LayoutEntity::useCounter)?.also {
      RTaddPropertyToAttribute(it, NPSSurveyPopupEntity::useCounter)
    }

    // Callback is the only attribute this registrar declares rather than reuses. Its string
    // identifier joins the package, the entity name and the property.
    RTdeclareAttribute(
      NPSSurveyPopupEntity::callback,
      "fleet.plugins.misc.frontend.notifications.NPSSurveyPopupEntity/callback",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false
      )
    )

    // Every lookup uses !!, so if any parent attribute or the callback is missing at this point,
    // the call throws NullPointerException instead of returning a factory.
    return NPSSurveyPopupEntityGeneratedSchema(
      RTfindAttribute(LayoutEntity::focusCounter)!!,
      RTfindAttribute(LayoutEntity::parent)!!,
      RTfindAttribute(LayoutEntity::useCounter)!!,
      RTfindAttribute(LegacyDialogEntity::closeOn)!!,
      RTfindAttribute(LegacyDialogEntity::defaultAction)!!,
      RTfindAttribute(LegacyDialogEntity::focusPolicy)!!,
      RTfindAttribute(NPSSurveyPopupEntity::callback)!!
    )
  }
}
