package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.unit.DpOffset
import fleet.compose.theme.components.MenuOrigin
import elnovia.StateCell
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.FocusDataKey
import elnovia.model.Presenter

/**
 * Builds the show-context-menu action, which records the menu origin when
 * it is triggered.
 */
internal class ContextMenuActionBuilder(private val menuOriginState: StateCell<MenuOrigin?>) : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    actionBuilder.shortcut(CommonTrigger.ShowContextMenu)
    // The origin point is optional because the shortcut can fire without a pointer position; that
    // case is handled in ContextMenuOriginFromPoint.
    val point = actionBuilder.optional(CommonDataKeys.originPoint as FocusDataKey<DpOffset, DpOffset>)
    return actionBuilder.callback(ContextMenuOriginUpdate(menuOriginState, point))
  }
}

/** Binds the show-context-menu shortcut to this action: it stores where the menu opens in [menuOriginState]. */
internal fun ActionBuilder.openContextMenu(menuOriginState: StateCell<MenuOrigin?>): Presenter =
  ContextMenuActionBuilder(menuOriginState)(this)
