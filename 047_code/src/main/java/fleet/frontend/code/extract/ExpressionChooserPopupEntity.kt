/*
 * Narrows the generic chooser popup to symbol locations, with a fixed popup key and a way to get
 * its data rebased.
 */
package fleet.frontend.code.extract

import fleet.api.SymbolLocation
import fleet.common.util.rebase

interface ExpressionChooserPopupEntity : ChooserPopupEntity<SymbolLocation> {
  /**
   * This is the same literal as PopupKey below, so change both together.
   */
  val popupKey: String get() = "expressionChooser"

  /**
   * Rebases each element and keeps the order; empty data gives an empty list.
   */
  fun sourceLocations(): List<SymbolLocation> = data.map { it.rebase() }

  companion object {
    const val PopupKey = "expressionChooser"
  }
}
