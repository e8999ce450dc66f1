/*
 * Stores every property of the license dialog entity in the entity database instead of in fields.
 * Each getter reads with RTget and each setter writes with RTset, using the matching Long
 * attribute id held by the schema object. The getter casts the stored value back to the property's
 * declared type. Because instances keep only a schema reference, all entities built by one schema
 * share the same attribute ids.
 */
package fleet.mercury.frontend.avdmanager.ui

import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

/**
 * Passes eid and initialized straight to BaseEntity, together with the interface's class, so the
 * entity is identified by that interface type.
 */
internal class AvdLicenseAcceptanceDialogEntityGeneratedImpl(eid: Int, initialized: kotlin.Boolean, entitySchema: AvdLicenseAcceptanceDialogEntityGeneratedSchema) : com.jetbrains.rhizomedb.impl.BaseEntity(eid, fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntity::class, initialized), fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntity {
  /**
   * Supplies the attribute id for every accessor below and is shared by all instances that this
   * schema creates.
   */
  val entitySchema: fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntityGeneratedSchema
  init {
    this.entitySchema = entitySchema
  }
  /**
   * focusCounter, parent and useCounter come from LegacyDialogEntity or its supertypes, yet are
   * stored the same way as the dialog's own properties.
   */
  override var focusCounter: kotlin.Pair<kotlin.Int, kotlin.Long>?
    get() = RTget(entitySchema.focusCounterAttr) as kotlin.Pair<kotlin.Int, kotlin.Long>?
    set(value) = RTset(entitySchema.focusCounterAttr, value)
  override var parent: fleet.frontend.layout.LayoutEntity?
    get() = RTget(entitySchema.parentAttr) as fleet.frontend.layout.LayoutEntity?
    set(value) = RTset(entitySchema.parentAttr, value)
  override var useCounter: kotlin.Pair<kotlin.Int, kotlin.Long>?
    get() = RTget(entitySchema.useCounterAttr) as kotlin.Pair<kotlin.Int, kotlin.Long>?
    set(value) = RTset(entitySchema.useCounterAttr, value)
  public override var closeOn: fleet.util.EnumSet<fleet.frontend.layout.CloseOn>
    get() = RTget(entitySchema.closeOnAttr) as fleet.util.EnumSet<fleet.frontend.layout.CloseOn>
    set(value) = RTset(entitySchema.closeOnAttr, value)
  /**
   * The stored value is a nullable suspend function, so reading it can give null.
   */
  public override var defaultAction: (suspend (elnovia.model.ActionContext) -> fleet.frontend.layout.ConfirmDialogCommand)?
    get() = RTget(entitySchema.defaultActionAttr) as (suspend (elnovia.model.ActionContext) -> fleet.frontend.layout.ConfirmDialogCommand)?
    set(value) = RTset(entitySchema.defaultActionAttr, value)
  public override var focusPolicy: fleet.compose.foundation.layout.DialogFocusPolicy
    get() = RTget(entitySchema.focusPolicyAttr) as fleet.compose.foundation.layout.DialogFocusPolicy
    set(value) = RTset(entitySchema.focusPolicyAttr, value)
  /**
   * Returns whatever map was last written under licensesAttr; the setter stores the given map.
   */
  public override var licenses: kotlin.collections.Map<kotlin.String, kotlin.String>
    get() = RTget(entitySchema.licensesAttr) as kotlin.collections.Map<kotlin.String, kotlin.String>
    set(value) = RTset(entitySchema.licensesAttr, value)
  /**
   * The callback itself is kept as a database value and read back as a function taking the Boolean
   * result.
   */
  public override var onResult: (kotlin.Boolean) -> kotlin.Unit
    get() = RTget(entitySchema.onResultAttr) as (kotlin.Boolean) -> kotlin.Unit
    set(value) = RTset(entitySchema.onResultAttr, value)
}
