package fleet.plugins.keymap.frontend

import androidx.compose.ui.focus.FocusProperties

/**
 * The rows of the keymap list take no focus of their own: focus stays in the search field above
 * them, whose typing drives the list through speed search.
 */
internal object KeymapTabEntityKeymapViewClosure3x1 : (FocusProperties) -> Unit {
  override fun invoke(properties: FocusProperties) {
    properties.canFocus = false
  }
}
