/*
 * Turns a chosen symbol into navigation parameters for its location, adding a caret at the
 * result's line when one is set.
 */
package fleet.frontend.code.symbols

import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.navigation.update
import elnovia.ClosureContext

internal class GotoSymbolSymbolListClosure1x4(
  private val result: GotoSymbolResult,
) : suspend (ClosureContext, SymbolItem) -> NavigationParameters {
  override suspend fun invoke(ctx: ClosureContext, item: SymbolItem): NavigationParameters {
    // The result line is 1-based, caret positions are zero-based.
    val cursor = result.line?.let { line ->
      listOf(NavigationCaretPosition.LineColumn(line - 1))
    }
    return item.location.toNavigationParams().update {
      if (cursor != null) {
        set(EditorNavigationParameters.navigationCaretPositions, cursor)
      }
    }
  }
}
