/*
 * Implements the navigation thunk layout entity on a rhizomedb BaseEntity, keeping no property
 * values in fields. Each getter reads its attribute with RTget and each setter writes it with
 * RTset, using the attribute id taken from the schema passed at construction. Besides BaseEntity's
 * own state, that schema is the only thing the object holds.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.frontend.layout.LayoutEntity
import kotlinx.coroutines.CompletableJob
import elnovia.model.ThemeKey

/**
 * Instances come from the schema's create method, which passes itself as entitySchema.
 */
class NavigationThunkLayoutEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  entitySchema: NavigationThunkLayoutEntityGeneratedSchema
) : BaseEntity(eid, NavigationThunkLayoutEntity::class, initialized), NavigationThunkLayoutEntity {
  /**
   * Every accessor below looks up its attribute id here, so the ids must match the attributes of
   * this entity type.
   */
  val entitySchema = entitySchema
  /**
   * Because of erasure the cast to Pair<Int, Long> is unchecked, so the element types are only
   * checked when they are used.
   */
  override var focusCounter : Pair<Int, Long>?
        get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
        set(it) { RTset(this, entitySchema.focusCounterAttr, it) }
  override var parent : LayoutEntity?
        get() = RTget(this, entitySchema.parentAttr) as LayoutEntity?
        set(it) { RTset(this, entitySchema.parentAttr, it) }
  override var useCounter : Pair<Int, Long>?
        get() = RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
        set(it) { RTset(this, entitySchema.useCounterAttr, it) }
  override var closingPolicy : ViewClosingPolicy?
        get() = RTget(this, entitySchema.closingPolicyAttr) as ViewClosingPolicy?
        set(it) { RTset(this, entitySchema.closingPolicyAttr, it) }
  /**
   * The cast to a non-null String throws if the stored value is null, unlike the nullable
   * properties around it.
   */
  override var displayName : String
        get() = RTget(this, entitySchema.displayNameAttr) as String
        set(it) { RTset(this, entitySchema.displayNameAttr, it) }
  override var headerFocused : Boolean?
        get() = RTget(this, entitySchema.headerFocusedAttr) as Boolean?
        set(it) { RTset(this, entitySchema.headerFocusedAttr, it) }
  override var icon : ThemeKey<String>?
        get() = RTget(this, entitySchema.iconAttr) as ThemeKey<String>?
        set(it) { RTset(this, entitySchema.iconAttr, it) }
  override var isDragging : Boolean?
        get() = RTget(this, entitySchema.isDraggingAttr) as Boolean?
        set(it) { RTset(this, entitySchema.isDraggingAttr, it) }
  /**
   * Like params and priority, this is a non-null attribute, so reading it expects a value to be
   * present.
   */
  override var completable : CompletableJob
        get() = RTget(this, entitySchema.completableAttr) as CompletableJob
        set(it) { RTset(this, entitySchema.completableAttr, it) }
  /**
   * Assigning params also changes the inherited fileAddress, which is derived from it.
   */
  override var params : NavigationParameters
        get() = RTget(this, entitySchema.paramsAttr) as NavigationParameters
        set(it) { RTset(this, entitySchema.paramsAttr, it) }
  override var priority : Boolean
        get() = RTget(this, entitySchema.priorityAttr) as Boolean
        set(it) { RTset(this, entitySchema.priorityAttr, it) }
}
