/*
 * Receives FocusProperties and leaves them unchanged, doing nothing when invoked.
 */
package elnovia.ui.core

import androidx.compose.ui.focus.FocusProperties

internal object FocusWithFocusNodeUpdatedBindingsClosure1x1x1 : (FocusProperties) -> Unit {
  
  override fun invoke(
    properties: FocusProperties,
  ) {
  }
}
