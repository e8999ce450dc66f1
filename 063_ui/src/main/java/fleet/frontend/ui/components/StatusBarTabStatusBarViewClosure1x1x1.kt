package fleet.frontend.ui.components

import androidx.compose.ui.layout.Placeable

// Places the measured child at the layout's origin.
internal class StatusBarTabStatusBarViewClosure1x1x1(private val placeable: Placeable) : (Placeable.PlacementScope) -> Unit {
  override fun invoke(placementScope: Placeable.PlacementScope) {
    with(placementScope) {
      placeable.place(0, 0)
    }
  }
}
