package fleet.language.cpp

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext

internal object CppSettingsCustomUIRequiresRestartNoteClosure : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // Assumes the row scope is also a ElnoviaContext so that UiText and getTheme can be reached.
    with(row as ElnoviaContext) {
      UiText("Requires an IDE restart", color = getTheme().get(ThemeKeys.textDimmed))
    }
  }
}
