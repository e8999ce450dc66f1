/*
 * Implements the dialog entity by keeping no fields of its own. Each getter reads its attribute
 * through RTget and casts the result, and each setter writes through RTset. The attribute handles
 * come from the schema object passed to the constructor, which the registrar builds.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.FileAddress
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.util.EnumSet

import elnovia.model.ActionContext

/**
 * eid and initialized go straight to BaseEntity together with the interface class.
 */
public class GitSetUserDialogEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: GitSetUserDialogEntityGeneratedSchema,
) : BaseEntity(eid, GitSetUserDialogEntity::class, initialized),
    GitSetUserDialogEntity {
  /**
   * The cast checks only that the value is a Pair or null, because the Int and Long element types
   * are erased.
   */
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(`value`) {
      RTset(this, entitySchema.focusCounterAttr, value)
    }

  override var parent: LayoutEntity?
    get() = RTget(this, entitySchema.parentAttr) as LayoutEntity?
    set(`value`) {
      RTset(this, entitySchema.parentAttr, value)
    }

  override var useCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(`value`) {
      RTset(this, entitySchema.useCounterAttr, value)
    }

  /**
   * The type is non-null, so a null read from the attribute makes this cast throw.
   */
  override var closeOn: EnumSet<CloseOn>
    get() = RTget(this, entitySchema.closeOnAttr) as EnumSet<CloseOn>
    set(`value`) {
      RTset(this, entitySchema.closeOnAttr, value)
    }

  override var defaultAction: (suspend (ActionContext) -> ConfirmDialogCommand)?
    get() = RTget(this, entitySchema.defaultActionAttr) as (suspend (ActionContext) ->
        ConfirmDialogCommand)?
    set(`value`) {
      RTset(this, entitySchema.defaultActionAttr, value)
    }

  override var focusPolicy: DialogFocusPolicy
    get() = RTget(this, entitySchema.focusPolicyAttr) as DialogFocusPolicy
    set(`value`) {
      RTset(this, entitySchema.focusPolicyAttr, value)
    }

  /**
   * This is the only attribute that this entity declares itself. The registrar finds the other
   * attributes on LayoutEntity and LegacyDialogEntity.
   */
  override var repositories: List<FileAddress>
    get() = RTget(this, entitySchema.repositoriesAttr) as List<FileAddress>
    set(`value`) {
      RTset(this, entitySchema.repositoriesAttr, value)
    }
}
