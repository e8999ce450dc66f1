package fleet.plugins.space.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.State
import fleet.compose.theme.components.Icon
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ReadScope

internal object SpaceWorkspaceListViewLoadingClosure1x1 : @Composable (BoxScope, State<Float>) -> Unit {
  /**
   * The box scope is cast to ElnoviaContext and ReadScope, so this only works when the caller passes
   * a scope that implements both.
   */
  @Composable override fun invoke(boxScope: BoxScope, spinning: State<Float>) {
    // Sync icon tinted with the dimmed text color, rotated by the spinner state
    (boxScope as ElnoviaContext).Icon(ThemeKeys.sync, palette = mapOf("icon" to (boxScope as ReadScope).theme[ThemeKeys.textDimmed]), rotation = spinning)
  }
}
