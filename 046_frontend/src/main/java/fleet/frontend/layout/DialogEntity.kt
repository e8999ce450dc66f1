package fleet.frontend.layout

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.util.EnumSet
import elnovia.model.ActionContext

interface DialogEntity : LayoutEntity {
  var defaultAction: (suspend ActionContext.() -> ConfirmDialogCommand)?

  var closeOn: EnumSet<CloseOn>

  /**
   * Modal dialogs keep focus inside the dialog until they close.
   */
  var focusPolicy: DialogFocusPolicy
}
