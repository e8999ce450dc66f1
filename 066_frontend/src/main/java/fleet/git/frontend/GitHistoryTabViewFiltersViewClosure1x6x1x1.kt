package fleet.git.frontend

import androidx.compose.ui.layout.Placeable

internal class GitHistoryTabViewFiltersViewClosure1x6x1x1(val gap: Int, val placeables: List<Placeable>) : (Placeable.PlacementScope) -> Unit {
  override fun invoke(p1: Placeable.PlacementScope): Unit = p1.run {
    // lays the placeables out in a row, with the gap before each of them
    var x = gap
    for (placeable in placeables) {
      // Every item sits at y = 0; with gap 4 and widths 10, 20 they land at x 4 and 18.
      placeable.place(x, 0)
      x += placeable.width + gap
    }
  }
}
