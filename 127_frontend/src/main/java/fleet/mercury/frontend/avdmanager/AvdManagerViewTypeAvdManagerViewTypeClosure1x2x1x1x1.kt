/*
 * Composable content that shows a fixed notice that the Device Manager needs an Android project;
 * boxScope is unused.
 */
package fleet.mercury.frontend.avdmanager

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText

internal object AvdManagerViewTypeAvdManagerViewTypeClosure1x2x1x1x1 : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) {
    UiText("Device Manager is not available for non-Android projects.")
  }
}
