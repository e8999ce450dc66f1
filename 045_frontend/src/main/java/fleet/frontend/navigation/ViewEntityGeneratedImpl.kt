/*
 * Stores a view's properties as attributes of a rhizomedb entity instead of as fields of this
 * object. Each getter reads its attribute through RTget, using the attribute handle held by
 * entitySchema, and casts the result to the declared type. Each setter writes through RTset with
 * the same handle. The only state the object keeps itself is entitySchema plus what BaseEntity
 * receives: the entity id, the initialized flag and ViewEntity::class.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

/**
 * The eid and initialized arguments go only to BaseEntity. entitySchema must supply an attribute
 * for every overridden property, because each accessor looks its attribute up there on every call.
 */
class ViewEntityGeneratedImpl(eid: kotlin.Int, initialized: kotlin.Boolean, val entitySchema: ViewEntityGeneratedSchema) : BaseEntity(eid, ViewEntity::class, initialized), fleet.frontend.navigation.ViewEntity<Any> {
    /**
     * Nullable properties like this one cast to a nullable type, so a null attribute value reads
     * back as null rather than failing.
     */
    override var actionContextBuilder: ((fleet.compose.foundation.FocusDataContext) -> kotlin.Unit)?
        get() = RTget(entitySchema.actionContextBuilderAttr) as ((fleet.compose.foundation.FocusDataContext) -> kotlin.Unit)?
        set(value) = RTset(entitySchema.actionContextBuilderAttr, value)
    /**
     * Non-null properties cast to a non-null type, so reading a null here throws instead of
     * returning null. A value of an unrelated class throws ClassCastException.
     */
    override var closingPolicyDescriptor: fleet.frontend.navigation.ViewClosingPolicyDescriptor
        get() = RTget(entitySchema.closingPolicyDescriptorAttr) as fleet.frontend.navigation.ViewClosingPolicyDescriptor
        set(value) = RTset(entitySchema.closingPolicyDescriptorAttr, value)
    override var closingPolicy: fleet.frontend.navigation.ViewClosingPolicy?
        get() = RTget(entitySchema.closingPolicyAttr) as fleet.frontend.navigation.ViewClosingPolicy?
        set(value) = RTset(entitySchema.closingPolicyAttr, value)
    override var displayName: kotlin.String
        get() = RTget(entitySchema.displayNameAttr) as kotlin.String
        set(value) = RTset(entitySchema.displayNameAttr, value)
    /**
     * Generic type arguments are erased at runtime, so this cast only checks that the value is a
     * Pair. A Pair holding other element types passes here and fails later, where its elements are
     * used as Int and Long.
     */
    override var focusCounter: kotlin.Pair<kotlin.Int, kotlin.Long>?
        get() = RTget(entitySchema.focusCounterAttr) as kotlin.Pair<kotlin.Int, kotlin.Long>?
        set(value) = RTset(entitySchema.focusCounterAttr, value)
    override var headerDescriptor: fleet.frontend.navigation.ViewHeaderDescriptor
        get() = RTget(entitySchema.headerDescriptorAttr) as fleet.frontend.navigation.ViewHeaderDescriptor
        set(value) = RTset(entitySchema.headerDescriptorAttr, value)
    override var headerFocused: kotlin.Boolean?
        get() = RTget(entitySchema.headerFocusedAttr) as kotlin.Boolean?
        set(value) = RTset(entitySchema.headerFocusedAttr, value)
    override var icon: elnovia.model.ThemeKey<kotlin.String>?
        get() = RTget(entitySchema.iconAttr) as elnovia.model.ThemeKey<kotlin.String>?
        set(value) = RTset(entitySchema.iconAttr, value)
    override var isDragging: kotlin.Boolean?
        get() = RTget(entitySchema.isDraggingAttr) as kotlin.Boolean?
        set(value) = RTset(entitySchema.isDraggingAttr, value)
    override var navigatorFactory: fleet.frontend.navigation.NavigationSupport<Any>
        get() = RTget(entitySchema.navigatorFactoryAttr) as fleet.frontend.navigation.NavigationSupport<Any>
        set(value) = RTset(entitySchema.navigatorFactoryAttr, value)
    override var parent: fleet.frontend.layout.LayoutEntity?
        get() = RTget(entitySchema.parentAttr) as fleet.frontend.layout.LayoutEntity?
        set(value) = RTset(entitySchema.parentAttr, value)
    override var persistentStateGetter: () -> kotlin.Any
        get() = RTget(entitySchema.persistentStateGetterAttr) as () -> kotlin.Any
        set(value) = RTset(entitySchema.persistentStateGetterAttr, value)
    /**
     * Erasure applies to function types as well. This cast checks the function's class, not its
     * parameter or return types, so a mismatched lambda fails only when it is invoked.
     */
    override var renderer: @androidx.compose.runtime.Composable (elnovia.ElnoviaContext, fleet.frontend.navigation.RenderOptions) -> kotlin.Unit
        get() = RTget(entitySchema.rendererAttr) as @androidx.compose.runtime.Composable (elnovia.ElnoviaContext, fleet.frontend.navigation.RenderOptions) -> kotlin.Unit
        set(value) = RTset(entitySchema.rendererAttr, value)
    /**
     * This Boolean is non-null, unlike headerFocused and isDragging, so its attribute must hold a
     * value whenever it is read.
     */
    override var saveSensitive: kotlin.Boolean
        get() = RTget(entitySchema.saveSensitiveAttr) as kotlin.Boolean
        set(value) = RTset(entitySchema.saveSensitiveAttr, value)
    override var sharedId: fleet.frontend.layout.SharedLayoutId?
        get() = RTget(entitySchema.sharedIdAttr) as fleet.frontend.layout.SharedLayoutId?
        set(value) = RTset(entitySchema.sharedIdAttr, value)
    override var stateGetter: () -> kotlin.Any
        get() = RTget(entitySchema.stateGetterAttr) as () -> kotlin.Any
        set(value) = RTset(entitySchema.stateGetterAttr, value)
    override var statusBarDescriptor: fleet.frontend.navigation.ViewStatusBarDescriptor
        get() = RTget(entitySchema.statusBarDescriptorAttr) as fleet.frontend.navigation.ViewStatusBarDescriptor
        set(value) = RTset(entitySchema.statusBarDescriptorAttr, value)
    override var userEntity: com.jetbrains.rhizomedb.Entity?
        get() = RTget(entitySchema.userEntityAttr) as com.jetbrains.rhizomedb.Entity?
        set(value) = RTset(entitySchema.userEntityAttr, value)
    /**
     * The ViewTypeEntity<Any> cast is likewise checked only against the raw ViewTypeEntity type.
     */
    override var viewType: fleet.frontend.navigation.ViewTypeEntity<Any>
        get() = RTget(entitySchema.viewTypeAttr) as fleet.frontend.navigation.ViewTypeEntity<Any>
        set(value) = RTset(entitySchema.viewTypeAttr, value)
    /**
     * The same erasure as focusCounter applies here: neither the ViewTypeId argument nor the Long
     * is checked when this getter casts.
     */
    override var viewTypeFocusCounter: kotlin.Pair<fleet.navigation.common.api.ViewTypeId<Any>, kotlin.Long>?
        get() = RTget(entitySchema.viewTypeFocusCounterAttr) as kotlin.Pair<fleet.navigation.common.api.ViewTypeId<Any>, kotlin.Long>?
        set(value) = RTset(entitySchema.viewTypeFocusCounterAttr, value)
    override var useCounter: kotlin.Pair<kotlin.Int, kotlin.Long>?
        get() = RTget(entitySchema.useCounterAttr) as kotlin.Pair<kotlin.Int, kotlin.Long>?
        set(value) = RTset(entitySchema.useCounterAttr, value)
    /**
     * Setting this stores the Pair exactly as given through RTset. Nothing here ties it to
     * viewTypeFocusCounter or to viewType.
     */
    override var viewTypeShowCounter: kotlin.Pair<fleet.navigation.common.api.ViewTypeId<Any>, kotlin.Long>?
        get() = RTget(entitySchema.viewTypeShowCounterAttr) as kotlin.Pair<fleet.navigation.common.api.ViewTypeId<Any>, kotlin.Long>?
        set(value) = RTset(entitySchema.viewTypeShowCounterAttr, value)
}
