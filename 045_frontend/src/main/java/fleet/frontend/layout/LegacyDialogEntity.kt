package fleet.frontend.layout

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.util.EnumSet
import elnovia.model.ActionContext

/**
 * Dialog layout entity whose state is stored as database attributes, so every read and write goes
 * through the entity store.
 */
interface LegacyDialogEntity : LayoutEntity {
  var closeOn: EnumSet<CloseOn>

  var defaultAction: (suspend ActionContext.() -> ConfirmDialogCommand)?

  var focusPolicy: DialogFocusPolicy
}
