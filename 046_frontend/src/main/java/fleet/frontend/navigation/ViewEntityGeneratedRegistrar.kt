/*
 * Registers the database schema for ViewEntity with the rhizomedb schema builder and returns a
 * ViewEntityGeneratedSchema that holds the attribute handles. One registration pass first names
 * the supertypes. It then links Kotlin properties to any attributes that can already be found, and
 * declares the fourteen attributes that ViewEntity defines itself. Finally it looks up all
 * twenty-two attributes, its own plus those from TabEntity and LayoutEntity, and bundles them into
 * the returned factory. The steps run in a fixed order inside one call, and the final lookups need
 * every attribute to exist by then.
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

/**
 * A Kotlin object, so there is one shared registrar instance; its only behaviour is the
 * SchemaRegistrar override below.
 */
object ViewEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs with a SchemaBuilder receiver and returns the EntityFactory for ViewEntity. The
   * unnumbered addProperty steps after the supertypes use RTfindAttribute with a safe call. Where
   * a lookup gives null, that property is skipped silently rather than failing. For the TabEntity
   * and LayoutEntity entries, the attribute is found through the parent's property but the
   * ViewEntity property is the one attached. For example, TabEntity::icon locates the attribute
   * and ViewEntity<*>::icon is then bound to it.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertypes are registered before any attribute work. The inherited attributes later
    // found through TabEntity and LayoutEntity properties belong to these types.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    // LayoutEntity supplies the parent, focusCounter and useCounter attributes. These are later
    // attached to ViewEntity's own properties and fetched again for the returned schema.
    RTsuperclass(LayoutEntity::class)
    // TabEntity supplies displayName, icon, closingPolicy, headerFocused and isDragging. They are
    // reused the same way as the LayoutEntity attributes rather than declared again here.
    RTsuperclass(TabEntity::class)
    // ViewEntity is registered last among the supertypes, after every type whose attributes it
    // reuses.
    RTsuperclass(ViewEntity::class)
    // ViewEntity.userEntity addProperty
    ViewEntity<*>::userEntity.let { userEntity -> RTfindAttribute(userEntity)?.let { attribute -> RTaddPropertyToAttribute(attribute, userEntity) } }
    // ViewEntity.viewType addProperty
    ViewEntity<*>::viewType.let { viewType -> RTfindAttribute(viewType)?.let { attribute -> RTaddPropertyToAttribute(attribute, viewType) } }
    // ViewEntity.actionContextBuilder addProperty
    ViewEntity<*>::actionContextBuilder.let { actionContextBuilder -> RTfindAttribute(actionContextBuilder)?.let { attribute -> RTaddPropertyToAttribute(attribute, actionContextBuilder) } }
    // ViewEntity.headerDescriptor addProperty
    ViewEntity<*>::headerDescriptor.let { headerDescriptor -> RTfindAttribute(headerDescriptor)?.let { attribute -> RTaddPropertyToAttribute(attribute, headerDescriptor) } }
    // ViewEntity.closingPolicyDescriptor addProperty
    ViewEntity<*>::closingPolicyDescriptor.let { closingPolicyDescriptor -> RTfindAttribute(closingPolicyDescriptor)?.let { attribute -> RTaddPropertyToAttribute(attribute, closingPolicyDescriptor) } }
    // ViewEntity.statusBarDescriptor addProperty
    ViewEntity<*>::statusBarDescriptor.let { statusBarDescriptor -> RTfindAttribute(statusBarDescriptor)?.let { attribute -> RTaddPropertyToAttribute(attribute, statusBarDescriptor) } }
    // ViewEntity.persistentStateGetter addProperty
    ViewEntity<*>::persistentStateGetter.let { persistentStateGetter -> RTfindAttribute(persistentStateGetter)?.let { attribute -> RTaddPropertyToAttribute(attribute, persistentStateGetter) } }
    // ViewEntity.stateGetter addProperty
    ViewEntity<*>::stateGetter.let { stateGetter -> RTfindAttribute(stateGetter)?.let { attribute -> RTaddPropertyToAttribute(attribute, stateGetter) } }
    // ViewEntity.navigatorFactory addProperty
    ViewEntity<*>::navigatorFactory.let { navigatorFactory -> RTfindAttribute(navigatorFactory)?.let { attribute -> RTaddPropertyToAttribute(attribute, navigatorFactory) } }
    // ViewEntity.sharedId addProperty
    ViewEntity<*>::sharedId.let { sharedId -> RTfindAttribute(sharedId)?.let { attribute -> RTaddPropertyToAttribute(attribute, sharedId) } }
    // ViewEntity.renderer addProperty
    ViewEntity<*>::renderer.let { renderer -> RTfindAttribute(renderer)?.let { attribute -> RTaddPropertyToAttribute(attribute, renderer) } }
    // ViewEntity.saveSensitive addProperty
    ViewEntity<*>::saveSensitive.let { saveSensitive -> RTfindAttribute(saveSensitive)?.let { attribute -> RTaddPropertyToAttribute(attribute, saveSensitive) } }
    // ViewEntity.viewTypeShowCounter addProperty
    ViewEntity<*>::viewTypeShowCounter.let { viewTypeShowCounter -> RTfindAttribute(viewTypeShowCounter)?.let { attribute -> RTaddPropertyToAttribute(attribute, viewTypeShowCounter) } }
    // ViewEntity.viewTypeFocusCounter addProperty
    ViewEntity<*>::viewTypeFocusCounter.let { viewTypeFocusCounter -> RTfindAttribute(viewTypeFocusCounter)?.let { attribute -> RTaddPropertyToAttribute(attribute, viewTypeFocusCounter) } }
    // TabEntity.displayName addProperty
    TabEntity::displayName.let { displayName -> RTfindAttribute(displayName)?.let { attribute -> RTaddPropertyToAttribute(attribute, ViewEntity<*>::displayName) } }
    // TabEntity.icon addProperty
    TabEntity::icon.let { icon -> RTfindAttribute(icon)?.let { attribute -> RTaddPropertyToAttribute(attribute, ViewEntity<*>::icon) } }
    // TabEntity.closingPolicy addProperty
    TabEntity::closingPolicy.let { closingPolicy -> RTfindAttribute(closingPolicy)?.let { attribute -> RTaddPropertyToAttribute(attribute, ViewEntity<*>::closingPolicy) } }
    // TabEntity.headerFocused addProperty
    TabEntity::headerFocused.let { headerFocused -> RTfindAttribute(headerFocused)?.let { attribute -> RTaddPropertyToAttribute(attribute, ViewEntity<*>::headerFocused) } }
    // TabEntity.isDragging addProperty
    TabEntity::isDragging.let { isDragging -> RTfindAttribute(isDragging)?.let { attribute -> RTaddPropertyToAttribute(attribute, ViewEntity<*>::isDragging) } }
    // LayoutEntity.parent addProperty
    LayoutEntity::parent.let { parent -> RTfindAttribute(parent)?.let { attribute -> RTaddPropertyToAttribute(attribute, ViewEntity<*>::parent) } }
    // LayoutEntity.focusCounter addProperty
    LayoutEntity::focusCounter.let { focusCounter -> RTfindAttribute(focusCounter)?.let { attribute -> RTaddPropertyToAttribute(attribute, ViewEntity<*>::focusCounter) } }
    // LayoutEntity.useCounter addProperty
    LayoutEntity::useCounter.let { useCounter -> RTfindAttribute(useCounter)?.let { attribute -> RTaddPropertyToAttribute(attribute, ViewEntity<*>::useCounter) } }
    // The declarations cover only the fourteen attributes that ViewEntity defines, listed in
    // alphabetical order. Each name follows the pattern of package, type, slash, property, as in
    // "fleet.frontend.navigation.ViewEntity/actionContextBuilder". Each declaration also takes an
    // eight-flag RTSchemaConstructor. Here all eight flags are false, as they are for sharedId,
    // viewTypeFocusCounter and viewTypeShowCounter.
    RTdeclareAttribute(ViewEntity<*>::actionContextBuilder, "fleet.frontend.navigation.ViewEntity/actionContextBuilder", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // The seventh flag alone is true here. The same pattern is used for headerDescriptor,
    // navigatorFactory, persistentStateGetter, renderer, saveSensitive, stateGetter and
    // statusBarDescriptor.
    RTdeclareAttribute(ViewEntity<*>::closingPolicyDescriptor, "fleet.frontend.navigation.ViewEntity/closingPolicyDescriptor", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(ViewEntity<*>::headerDescriptor, "fleet.frontend.navigation.ViewEntity/headerDescriptor", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(ViewEntity<*>::navigatorFactory, "fleet.frontend.navigation.ViewEntity/navigatorFactory", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(ViewEntity<*>::persistentStateGetter, "fleet.frontend.navigation.ViewEntity/persistentStateGetter", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(ViewEntity<*>::renderer, "fleet.frontend.navigation.ViewEntity/renderer", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(ViewEntity<*>::saveSensitive, "fleet.frontend.navigation.ViewEntity/saveSensitive", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(ViewEntity<*>::sharedId, "fleet.frontend.navigation.ViewEntity/sharedId", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(ViewEntity<*>::stateGetter, "fleet.frontend.navigation.ViewEntity/stateGetter", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(ViewEntity<*>::statusBarDescriptor, "fleet.frontend.navigation.ViewEntity/statusBarDescriptor", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // userEntity is declared with the second, fifth and sixth flags true. Compared with viewType
    // on the next line, it also sets the fifth flag but leaves the seventh false.
    RTdeclareAttribute(ViewEntity<*>::userEntity, "fleet.frontend.navigation.ViewEntity/userEntity", RTSchemaConstructor(false, true, false, false, true, true, false, false))
    // viewType sets the second, sixth and seventh flags. It shares the second and sixth with
    // userEntity, and no other attribute here sets them.
    RTdeclareAttribute(ViewEntity<*>::viewType, "fleet.frontend.navigation.ViewEntity/viewType", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    RTdeclareAttribute(ViewEntity<*>::viewTypeFocusCounter, "fleet.frontend.navigation.ViewEntity/viewTypeFocusCounter", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(ViewEntity<*>::viewTypeShowCounter, "fleet.frontend.navigation.ViewEntity/viewTypeShowCounter", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // Every attribute is looked up again with a non-null assertion. If any one is missing, a
    // NullPointerException aborts registration instead of building a schema with gaps. The
    // inherited arguments are fetched through the LayoutEntity and TabEntity property references,
    // and the other fourteen through ViewEntity's own. This gives twenty-two attribute handles in
    // all, matching the three groups attached above.
    return ViewEntityGeneratedSchema(
      focusCounterAttr = RTfindAttribute(LayoutEntity::focusCounter)!!,
      parentAttr = RTfindAttribute(LayoutEntity::parent)!!,
      useCounterAttr = RTfindAttribute(LayoutEntity::useCounter)!!,
      closingPolicyAttr = RTfindAttribute(TabEntity::closingPolicy)!!,
      displayNameAttr = RTfindAttribute(TabEntity::displayName)!!,
      headerFocusedAttr = RTfindAttribute(TabEntity::headerFocused)!!,
      iconAttr = RTfindAttribute(TabEntity::icon)!!,
      isDraggingAttr = RTfindAttribute(TabEntity::isDragging)!!,
      actionContextBuilderAttr = RTfindAttribute(ViewEntity<*>::actionContextBuilder)!!,
      closingPolicyDescriptorAttr = RTfindAttribute(ViewEntity<*>::closingPolicyDescriptor)!!,
      headerDescriptorAttr = RTfindAttribute(ViewEntity<*>::headerDescriptor)!!,
      navigatorFactoryAttr = RTfindAttribute(ViewEntity<*>::navigatorFactory)!!,
      persistentStateGetterAttr = RTfindAttribute(ViewEntity<*>::persistentStateGetter)!!,
      rendererAttr = RTfindAttribute(ViewEntity<*>::renderer)!!,
      saveSensitiveAttr = RTfindAttribute(ViewEntity<*>::saveSensitive)!!,
      sharedIdAttr = RTfindAttribute(ViewEntity<*>::sharedId)!!,
      stateGetterAttr = RTfindAttribute(ViewEntity<*>::stateGetter)!!,
      statusBarDescriptorAttr = RTfindAttribute(ViewEntity<*>::statusBarDescriptor)!!,
      userEntityAttr = RTfindAttribute(ViewEntity<*>::userEntity)!!,
      viewTypeAttr = RTfindAttribute(ViewEntity<*>::viewType)!!,
      viewTypeFocusCounterAttr = RTfindAttribute(ViewEntity<*>::viewTypeFocusCounter)!!,
      viewTypeShowCounterAttr = RTfindAttribute(ViewEntity<*>::viewTypeShowCounter)!!
    )
  }
}
