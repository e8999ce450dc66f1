/*
 * Draws one dropdown row: the item name in primary text, then the profile's program dimmed when it
 * has one, and a dimmed "System" tag for the system item.
 */
package fleet.frontend.run.impl.terminal.profile

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

internal class ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x5x1(
  private val item: ProfileDropdown
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    // Assumes the row scope is also a ElnoviaContext; any other scope fails this cast.
    scope as ElnoviaContext
    // The cast to Item fails for the separator and edit entries, so this row must only be given
    // profile items.
    scope.UiText((item as ProfileDropdown.Item).name, scope.theme[ThemeKeys.textPrimary])
    // A null profile or program adds no second text.
    item.profile?.program?.let {
      scope.UiText(it, scope.theme[ThemeKeys.textDimmed])
    }
    if (item is ProfileDropdown.Item.System) {
      scope.UiText("System", scope.theme[ThemeKeys.textDimmed])
    }
  }
}
