/*
 * Stateless composable singleton that draws the search icon within the given context. It overrides
 * the icon's "icon" colour key with the theme's dimmed text colour.
 */
package fleet.plugins.keymap.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Icon
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext

internal object KeymapTabEntityKeymapSearchFieldClosure2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(textInput: ElnoviaContext) {
    with(textInput) {
      Icon(
        iconKey = IconKeys.search,
        colorOverrides = mapOf("icon" to theme[ThemeKeys.textDimmed])
      )
    }
  }
}
