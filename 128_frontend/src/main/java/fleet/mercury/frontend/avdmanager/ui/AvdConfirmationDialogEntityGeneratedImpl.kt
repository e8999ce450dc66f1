/*
 * Implements AvdConfirmationDialogEntity as an entity whose properties live in database attributes
 * rather than in fields of the object. Each getter reads its attribute with RTget and casts the
 * result to the property type, and each setter writes the new value with RTset. The schema passed
 * to the constructor supplies one attribute per property, so every access goes through it. No
 * values are cached, so each read returns whatever is stored at that moment.
 */
package fleet.mercury.frontend.avdmanager.ui

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.util.EnumSet
import elnovia.model.ActionContext

/**
 * eid and initialized go straight to BaseEntity, together with AvdConfirmationDialogEntity::class
 * as the entity's type.
 */
public class AvdConfirmationDialogEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: AvdConfirmationDialogEntityGeneratedSchema,
) : BaseEntity(eid, AvdConfirmationDialogEntity::class, initialized), AvdConfirmationDialogEntity {
  public override var closeOn: EnumSet<CloseOn>
    get() {
      // Generic type arguments are erased, so this cast only checks that the stored value is an
      // EnumSet.
      return RTget(entitySchema.closeOnAttr) as EnumSet<CloseOn>
    }
    set(`value`) {
      RTset(entitySchema.closeOnAttr, value)
    }

  /**
   * Function-typed attributes such as this one and onResult are stored and read back as plain
   * values, and the nullable cast lets a stored null pass through.
   */
  public override var defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)?
    get() {
      return RTget(entitySchema.defaultActionAttr) as (suspend (ActionContext) -> ConfirmDialogCommand)?
    }
    set(`value`) {
      RTset(entitySchema.defaultActionAttr, value)
    }

  public override var focusCounter: Pair<Int, Long>?
    get() {
      return RTget(entitySchema.focusCounterAttr) as Pair<Int, Long>?
    }
    set(`value`) {
      RTset(entitySchema.focusCounterAttr, value)
    }

  public override var focusPolicy: DialogFocusPolicy
    get() {
      return RTget(entitySchema.focusPolicyAttr) as DialogFocusPolicy
    }
    set(`value`) {
      RTset(entitySchema.focusPolicyAttr, value)
    }

  public override var message: String
    get() {
      return RTget(entitySchema.messageAttr) as String
    }
    set(`value`) {
      RTset(entitySchema.messageAttr, value)
    }

  public override var onResult: (Boolean) -> Unit
    get() {
      return RTget(entitySchema.onResultAttr) as (Boolean) -> Unit
    }
    set(`value`) {
      RTset(entitySchema.onResultAttr, value)
    }

  public override var parent: LayoutEntity?
    get() {
      return RTget(entitySchema.parentAttr) as LayoutEntity?
    }
    set(`value`) {
      RTset(entitySchema.parentAttr, value)
    }

  public override var title: String
    get() {
      return RTget(entitySchema.titleAttr) as String
    }
    set(`value`) {
      RTset(entitySchema.titleAttr, value)
    }

  public override var useCounter: Pair<Int, Long>?
    get() {
      return RTget(entitySchema.useCounterAttr) as Pair<Int, Long>?
    }
    set(`value`) {
      RTset(entitySchema.useCounterAttr, value)
    }
}
