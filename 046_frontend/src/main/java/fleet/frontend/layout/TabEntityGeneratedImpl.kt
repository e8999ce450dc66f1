/*
 * Presents TabEntity as a view over database storage. Every getter and setter calls RTget or RTset
 * with this entity and an attribute id taken from the shared entitySchema. The object itself keeps
 * only its eid and its schema reference, never the property values.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.frontend.navigation.ViewClosingPolicy
import elnovia.model.ThemeKey

internal class TabEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: TabEntityGeneratedSchema,
): BaseEntity(eid, TabEntity::class, initialized), TabEntity {

  /**
   * focusCounter, parent and useCounter use attribute ids that the registrar resolves through
   * LayoutEntity's properties rather than declaring them for TabEntity.
   */
  override var focusCounter: Pair<Int, Long>?
    get() {
      // The generic Pair arguments are erased at runtime, so this cast only checks that the value
      // is a Pair or null.
      return RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
    }
    set(value) {
      RTset(this, entitySchema.focusCounterAttr, value)
    }

  override var parent: LayoutEntity?
    get() {
      return RTget(this, entitySchema.parentAttr) as LayoutEntity?
    }
    set(value) {
      RTset(this, entitySchema.parentAttr, value)
    }

  override var useCounter: Pair<Int, Long>?
    get() {
      return RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
    }
    set(value) {
      RTset(this, entitySchema.useCounterAttr, value)
    }

  override var closingPolicy: ViewClosingPolicy?
    get() {
      return RTget(this, entitySchema.closingPolicyAttr) as ViewClosingPolicy?
    }
    set(value) {
      RTset(this, entitySchema.closingPolicyAttr, value)
    }

  override var displayName: String
    get() {
      // Unlike the other getters, this cast is to a non-null type, so a null from RTget makes the
      // read throw.
      return RTget(this, entitySchema.displayNameAttr) as String
    }
    set(value) {
      RTset(this, entitySchema.displayNameAttr, value)
    }

  override var headerFocused: Boolean?
    get() {
      return RTget(this, entitySchema.headerFocusedAttr) as Boolean?
    }
    set(value) {
      RTset(this, entitySchema.headerFocusedAttr, value)
    }

  override var icon: ThemeKey<String>?
    get() {
      return RTget(this, entitySchema.iconAttr) as ThemeKey<String>?
    }
    set(value) {
      RTset(this, entitySchema.iconAttr, value)
    }

  override var isDragging: Boolean?
    get() {
      return RTget(this, entitySchema.isDraggingAttr) as Boolean?
    }
    set(value) {
      RTset(this, entitySchema.isDraggingAttr, value)
    }
}
