/*
 * Composable content that only shows a fixed fallback text; the boxScope parameter is not used.
 */
package fleet.mercury.frontend.avdmanager

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText

internal object NewAvdViewTypeNewAvdViewTypeClosure2x2x1x1x1 : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) {
    UiText("Whoops, how did you even get here?")
  }
}
