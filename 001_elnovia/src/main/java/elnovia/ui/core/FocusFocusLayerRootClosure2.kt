package elnovia.ui.core

import androidx.compose.ui.focus.FocusProperties

/**
 * A layer root does not take focus itself; only its children do.
 */
internal object FocusFocusLayerRootClosure2 : (FocusProperties) -> Unit {
  override fun invoke(properties: FocusProperties) {
    properties.canFocus = false
  }
}
