/*
 * Implements ViewEntity on top of a rhizomedb entity. Every property getter reads, through RTget,
 * the attribute that entitySchema holds for that property and casts the result. Every setter
 * passes the new value to RTset under the same attribute. Apart from entitySchema, the class keeps
 * no property values of its own, so each read goes back to the store. The eid, the initialized
 * flag and ViewEntity::class are handed to BaseEntity.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.SharedLayoutId
import fleet.navigation.common.api.ViewTypeId
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * entitySchema supplies one attribute handle per property; a getter and its setter must use the
 * same handle, or writes would land where reads never look.
 */
class ViewEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ViewEntityGeneratedSchema) : BaseEntity(eid, ViewEntity::class, initialized), ViewEntity {
  /**
   * Casts to generic types are unchecked because of erasure: only the fact that the value is a
   * Pair is verified, so a stored Pair with other element types passes here and fails later, when
   * first or second is used as Int or Long.
   */
  @Suppress("UNCHECKED_CAST")
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(_value) = RTset(this, entitySchema.focusCounterAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var parent: LayoutEntity?
    get() = RTget(this, entitySchema.parentAttr) as LayoutEntity?
    set(_value) = RTset(this, entitySchema.parentAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var useCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(_value) = RTset(this, entitySchema.useCounterAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var closingPolicy: ViewClosingPolicy?
    get() = RTget(this, entitySchema.closingPolicyAttr) as ViewClosingPolicy?
    set(_value) = RTset(this, entitySchema.closingPolicyAttr, _value)

  /**
   * displayName is non-null, so if RTget yields null for this attribute the cast throws instead of
   * returning null.
   */
  @Suppress("UNCHECKED_CAST")
  override var displayName: String
    get() = RTget(this, entitySchema.displayNameAttr) as String
    set(_value) = RTset(this, entitySchema.displayNameAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var headerFocused: Boolean?
    get() = RTget(this, entitySchema.headerFocusedAttr) as Boolean?
    set(_value) = RTset(this, entitySchema.headerFocusedAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var icon: ThemeKey<String>?
    get() = RTget(this, entitySchema.iconAttr) as ThemeKey<String>?
    set(_value) = RTset(this, entitySchema.iconAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var isDragging: Boolean?
    get() = RTget(this, entitySchema.isDraggingAttr) as Boolean?
    set(_value) = RTset(this, entitySchema.isDraggingAttr, _value)

  /**
   * Function-typed values are stored as they are in the attribute; the cast checks only that the
   * value is a one-argument function, not its parameter type.
   */
  @Suppress("UNCHECKED_CAST")
  override var actionContextBuilder: ((FocusDataContext) -> Unit)?
    get() = RTget(this, entitySchema.actionContextBuilderAttr) as ((FocusDataContext) -> Unit)?
    set(_value) = RTset(this, entitySchema.actionContextBuilderAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var closingPolicyDescriptor: ViewClosingPolicyDescriptor
    get() = RTget(this, entitySchema.closingPolicyDescriptorAttr) as ViewClosingPolicyDescriptor
    set(_value) = RTset(this, entitySchema.closingPolicyDescriptorAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var headerDescriptor: ViewHeaderDescriptor
    get() = RTget(this, entitySchema.headerDescriptorAttr) as ViewHeaderDescriptor
    set(_value) = RTset(this, entitySchema.headerDescriptorAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var navigatorFactory: NavigationSupport
    get() = RTget(this, entitySchema.navigatorFactoryAttr) as NavigationSupport
    set(_value) = RTset(this, entitySchema.navigatorFactoryAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var persistentStateGetter: () -> Any?
    get() = RTget(this, entitySchema.persistentStateGetterAttr) as () -> Any?
    set(_value) = RTset(this, entitySchema.persistentStateGetterAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var renderer: (ElnoviaContext, RenderOptions) -> Unit
    get() = RTget(this, entitySchema.rendererAttr) as (ElnoviaContext, RenderOptions) -> Unit
    set(_value) = RTset(this, entitySchema.rendererAttr, _value)

  /**
   * RTget returns the Boolean boxed, and the cast unboxes it, so a null stored value throws here
   * rather than reading as false.
   */
  @Suppress("UNCHECKED_CAST")
  override var saveSensitive: Boolean
    get() = RTget(this, entitySchema.saveSensitiveAttr) as Boolean
    set(_value) = RTset(this, entitySchema.saveSensitiveAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var sharedId: SharedLayoutId?
    get() = RTget(this, entitySchema.sharedIdAttr) as SharedLayoutId?
    set(_value) = RTset(this, entitySchema.sharedIdAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var stateGetter: () -> Any?
    get() = RTget(this, entitySchema.stateGetterAttr) as () -> Any?
    set(_value) = RTset(this, entitySchema.stateGetterAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var statusBarDescriptor: ViewStatusBarDescriptor
    get() = RTget(this, entitySchema.statusBarDescriptorAttr) as ViewStatusBarDescriptor
    set(_value) = RTset(this, entitySchema.statusBarDescriptorAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var userEntity: Entity?
    get() = RTget(this, entitySchema.userEntityAttr) as Entity?
    set(_value) = RTset(this, entitySchema.userEntityAttr, _value)

  /**
   * viewType is non-null and links this view to its ViewTypeEntity; a missing value makes the
   * getter throw, as with displayName.
   */
  @Suppress("UNCHECKED_CAST")
  override var viewType: ViewTypeEntity
    get() = RTget(this, entitySchema.viewTypeAttr) as ViewTypeEntity
    set(_value) = RTset(this, entitySchema.viewTypeAttr, _value)

  @Suppress("UNCHECKED_CAST")
  override var viewTypeFocusCounter: Pair<ViewTypeId<Any>, Long>?
    get() = RTget(this, entitySchema.viewTypeFocusCounterAttr) as Pair<ViewTypeId<Any>, Long>?
    set(_value) = RTset(this, entitySchema.viewTypeFocusCounterAttr, _value)

  /**
   * Both counter pairs are keyed by ViewTypeId<Any>; because of erasure only the Pair is checked,
   * so a value written with another id type argument is still read here without error.
   */
  @Suppress("UNCHECKED_CAST")
  override var viewTypeShowCounter: Pair<ViewTypeId<Any>, Long>?
    get() = RTget(this, entitySchema.viewTypeShowCounterAttr) as Pair<ViewTypeId<Any>, Long>?
    set(_value) = RTset(this, entitySchema.viewTypeShowCounterAttr, _value)
}
