/*
 * Builds the database schema for NavigationThunkLayoutEntity inside a SchemaBuilder and returns it
 * as a NavigationThunkLayoutEntityGeneratedSchema. It first registers the entity's superclass
 * chain. It then looks up each attribute the entity carries and, when the lookup returns non-null,
 * links the entity's own property to it. Next it declares the entity's three own attributes under
 * string identifiers. Last, it looks every attribute up again to fill the generated schema.
 */
package fleet.frontend.navigation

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
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.TabEntity

object NavigationThunkLayoutEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Each entity type in the hierarchy, ending with NavigationThunkLayoutEntity itself, is passed
    // to RTsuperclass before any attribute work starts.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(TabEntity::class)
    RTsuperclass(NavigationThunkLayoutEntity::class)
    // Lookups for params, priority and completable come before their RTdeclareAttribute calls
    // further down. If an attribute is not yet known here, the null check simply skips linking it.
    val userDefinedAttributesStream = RTfindAttribute(NavigationThunkLayoutEntity::params)
    if (userDefinedAttributesStream != null) {
      RTaddPropertyToAttribute(userDefinedAttributesStream, NavigationThunkLayoutEntity::params)
    }
    val userDefinedAttributesStream2 = RTfindAttribute(NavigationThunkLayoutEntity::priority)
    if (userDefinedAttributesStream2 != null) {
      RTaddPropertyToAttribute(userDefinedAttributesStream2, NavigationThunkLayoutEntity::priority)
    }
    val userDefinedAttributesStream3 = RTfindAttribute(NavigationThunkLayoutEntity::completable)
    if (userDefinedAttributesStream3 != null) {
      RTaddPropertyToAttribute(userDefinedAttributesStream3, NavigationThunkLayoutEntity::completable)
    }
    // Attributes inherited from TabEntity are found through TabEntity's property, but
    // NavigationThunkLayoutEntity's property is the one linked to them. Reads through either
    // reference then map to the same attribute.
    val userDefinedAttributesStream4 = RTfindAttribute(TabEntity::displayName)
    if (userDefinedAttributesStream4 != null) {
      RTaddPropertyToAttribute(userDefinedAttributesStream4, NavigationThunkLayoutEntity::displayName)
    }
    val userDefinedAttributesStream5 = RTfindAttribute(TabEntity::icon)
    if (userDefinedAttributesStream5 != null) {
      RTaddPropertyToAttribute(userDefinedAttributesStream5, NavigationThunkLayoutEntity::icon)
    }
    val userDefinedAttributesStream6 = RTfindAttribute(TabEntity::closingPolicy)
    if (userDefinedAttributesStream6 != null) {
      RTaddPropertyToAttribute(userDefinedAttributesStream6, NavigationThunkLayoutEntity::closingPolicy)
    }
    val userDefinedAttributesStream7 = RTfindAttribute(TabEntity::headerFocused)
    if (userDefinedAttributesStream7 != null) {
      RTaddPropertyToAttribute(userDefinedAttributesStream7, NavigationThunkLayoutEntity::headerFocused)
    }
    val userDefinedAttributesStream8 = RTfindAttribute(TabEntity::isDragging)
    if (userDefinedAttributesStream8 != null) {
      RTaddPropertyToAttribute(userDefinedAttributesStream8, NavigationThunkLayoutEntity::isDragging)
    }
    // The same find-then-link pattern covers LayoutEntity's parent, focusCounter and useCounter.
    val userDefinedAttributesStream9 = RTfindAttribute(LayoutEntity::parent)
    if (userDefinedAttributesStream9 != null) {
      RTaddPropertyToAttribute(userDefinedAttributesStream9, NavigationThunkLayoutEntity::parent)
    }
    val userDefinedAttributesStream10 = RTfindAttribute(LayoutEntity::focusCounter)
    if (userDefinedAttributesStream10 != null) {
      RTaddPropertyToAttribute(userDefinedAttributesStream10, NavigationThunkLayoutEntity::focusCounter)
    }
    val userDefinedAttributesStream11 = RTfindAttribute(LayoutEntity::useCounter)
    if (userDefinedAttributesStream11 != null) {
      RTaddPropertyToAttribute(userDefinedAttributesStream11, NavigationThunkLayoutEntity::useCounter)
    }
    // All three declarations pass an identical RTSchemaConstructor flag set. Each identifier
    // string is the fully qualified class name, a slash, and the property name.
    RTdeclareAttribute(NavigationThunkLayoutEntity::completable, "fleet.frontend.navigation.NavigationThunkLayoutEntity/completable", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(NavigationThunkLayoutEntity::params, "fleet.frontend.navigation.NavigationThunkLayoutEntity/params", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(NavigationThunkLayoutEntity::priority, "fleet.frontend.navigation.NavigationThunkLayoutEntity/priority", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Every lookup here ends in !!, so registration throws if any of the eleven attributes cannot
    // be found at this point. For the entity's own three attributes, this depends on the
    // RTdeclareAttribute calls running first.
    return NavigationThunkLayoutEntityGeneratedSchema(
      RTfindAttribute(LayoutEntity::focusCounter)!!,
      RTfindAttribute(LayoutEntity::parent)!!,
      RTfindAttribute(LayoutEntity::useCounter)!!,
      RTfindAttribute(TabEntity::closingPolicy)!!,
      RTfindAttribute(TabEntity::displayName)!!,
      RTfindAttribute(TabEntity::headerFocused)!!,
      RTfindAttribute(TabEntity::icon)!!,
      RTfindAttribute(TabEntity::isDragging)!!,
      RTfindAttribute(NavigationThunkLayoutEntity::completable)!!,
      RTfindAttribute(NavigationThunkLayoutEntity::params)!!,
      RTfindAttribute(NavigationThunkLayoutEntity::priority)!!
    )
  }
}
