/*
 * Composable callback that receives a scroll target and scrolls exactly to it, but only when the
 * property is key-backed and its key equals the key currently held in calledSettingRef.
 */
package fleet.frontend.settings.layout

import elnovia.read
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.platform.LocalDensity
import fleet.compose.theme.components.ScrollTarget
import elnovia.StateCell
import elnovia.model.components.ScrollKind
import elnovia.ui.core.scrollTo

// Scrolls to the setting only when it is the one that was navigated to.
internal class SettingsTabRenderGroupClosure1x1x3x1x1x2x1x1x1(private val property: SettingProperty, private val scope: ColumnScope, private val calledSettingRef: StateCell<String?>) : @Composable (ScrollTarget) -> Unit {
  @Composable override fun invoke(scrollTarget: ScrollTarget) {
    // Other property kinds never scroll; the cell is read through the scope, so each call compares
    // against its current value.
    if (property is SettingProperty.FromKey && property.key.key == scope.read(calledSettingRef)) {
      scope.scrollTo(
        scrollTarget,
        scope.getCurrent(LocalDensity),
        kind = ScrollKind.Exact,
        supplier = SettingsTabRenderGroupClosure1x1x3x1x1x2x1x1x1x1(calledSettingRef)
      )
    }
  }
}
