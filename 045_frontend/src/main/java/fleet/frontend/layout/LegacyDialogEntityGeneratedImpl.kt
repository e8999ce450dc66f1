/*
 * Backs each LegacyDialogEntity property with a database attribute. Getters read the value through
 * RTget and cast it to the property type, and setters write it through RTset. The attribute
 * handles come from entitySchema, which the registrar builds, so instances given the same schema
 * share them. focusCounter, parent and useCounter are LayoutEntity attributes, while closeOn,
 * defaultAction and focusPolicy belong to this entity.
 */
package fleet.frontend.layout

class LegacyDialogEntityGeneratedImpl(
  eid: Int,
  initialized: kotlin.Boolean,
  val entitySchema: fleet.frontend.layout.LegacyDialogEntityGeneratedSchema,
) : com.jetbrains.rhizomedb.impl.BaseEntity(eid, fleet.frontend.layout.LegacyDialogEntity::class, initialized), fleet.frontend.layout.LegacyDialogEntity {
  override var focusCounter: kotlin.Pair<kotlin.Int, kotlin.Long>?
    get() {
      val value = com.jetbrains.rhizomedb.impl.RTget(
        this,
        entitySchema.focusCounterAttr,
      ) as kotlin.Pair<kotlin.Int, kotlin.Long>?
      return value
    }
    set(value) {
      com.jetbrains.rhizomedb.impl.RTset(
        this,
        entitySchema.focusCounterAttr,
        value,
      )
    }

  /**
   * Setting parent to a window is how showDialog attaches a dialog, and shownDialogs treats a null
   * parent as not shown.
   */
  override var parent: fleet.frontend.layout.LayoutEntity?
    get() = com.jetbrains.rhizomedb.impl.RTget(
      this,
      entitySchema.parentAttr,
    ) as fleet.frontend.layout.LayoutEntity?
    set(value) {
      com.jetbrains.rhizomedb.impl.RTset(
        this,
        entitySchema.parentAttr,
        value,
      )
    }

  override var useCounter: kotlin.Pair<kotlin.Int, kotlin.Long>?
    get() {
      val value = com.jetbrains.rhizomedb.impl.RTget(
        this,
        entitySchema.useCounterAttr,
      ) as kotlin.Pair<kotlin.Int, kotlin.Long>?
      return value
    }
    set(value) {
      com.jetbrains.rhizomedb.impl.RTset(
        this,
        entitySchema.useCounterAttr,
        value,
      )
    }

  override var closeOn: fleet.util.EnumSet<fleet.frontend.layout.CloseOn>
    get() {
      val value = com.jetbrains.rhizomedb.impl.RTget(
        this,
        entitySchema.closeOnAttr,
      ) as fleet.util.EnumSet<fleet.frontend.layout.CloseOn>
      // The value is cast to a non-null type, so this getter expects closeOn to have been set.
      return value
    }
    set(value) {
      com.jetbrains.rhizomedb.impl.RTset(
        this,
        entitySchema.closeOnAttr,
        value,
      )
    }

  /**
   * Stored as a suspend lambda that takes ActionContext as its receiver, and null means the dialog
   * has none.
   */
  override var defaultAction: (suspend elnovia.model.ActionContext.() -> fleet.frontend.layout.ConfirmDialogCommand)?
    get() {
      val value = com.jetbrains.rhizomedb.impl.RTget(
        this,
        entitySchema.defaultActionAttr,
      ) as (suspend elnovia.model.ActionContext.() -> fleet.frontend.layout.ConfirmDialogCommand)?
      return value
    }
    set(value) {
      com.jetbrains.rhizomedb.impl.RTset(
        this,
        entitySchema.defaultActionAttr,
        value,
      )
    }

  override var focusPolicy: fleet.compose.foundation.layout.DialogFocusPolicy
    get() {
      val value = com.jetbrains.rhizomedb.impl.RTget(
        this,
        entitySchema.focusPolicyAttr,
      ) as fleet.compose.foundation.layout.DialogFocusPolicy
      // Like closeOn, this is cast to a non-null type, and hasModalDialogs compares the value
      // against MODAL.
      return value
    }
    set(value) {
      com.jetbrains.rhizomedb.impl.RTset(
        this,
        entitySchema.focusPolicyAttr,
        value,
      )
    }
}
