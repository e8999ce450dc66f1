package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.util.EnumSet
import elnovia.model.ActionContext

/**
 * A dialog over a window: [key] tells which kind it is and [userEntity] holds what it shows.
 * Shown, listed and closed by showDialog, shownDialogs and closeDialog of LegacyDialogEntity.2.
 */
interface DialogEntity<T : Entity> : LayoutEntity {
  var defaultAction: (suspend ActionContext.() -> ConfirmDialogCommand)?

  var closeOn: EnumSet<CloseOn>

  /**
   * Modal dialogs keep focus inside the dialog until they close.
   */
  var focusPolicy: DialogFocusPolicy

  var key: DialogKey<T>

  var userEntity: T
}
