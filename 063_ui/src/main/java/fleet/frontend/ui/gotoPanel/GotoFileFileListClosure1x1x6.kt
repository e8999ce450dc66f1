/*
 * Turns a chosen goto-file item into navigation parameters from its location. When the search
 * result carries a line, it adds a caret position on that line.
 */
package fleet.frontend.ui.gotoPanel

import fleet.api.Location
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.navigation.update
import elnovia.ClosureContext

internal class GotoFileFileListClosure1x1x6(
  private val result: GotoFileResult,
) : suspend (ClosureContext, GotoFileItem) -> NavigationParameters {
  override suspend fun invoke(context: ClosureContext, item: GotoFileItem): NavigationParameters {
    // The line is shifted down by one, so a result line of 10 becomes LineColumn(9). A null line
    // leaves caretPosition null.
    val caretPosition = result.line?.let { line ->
      listOf(NavigationCaretPosition.LineColumn(line - 1L))
    }

    // Items that are neither files nor documents navigate to Location.Unknown.
    return when (item) {
      is GotoFileItem.FileItem -> item.location()
      is GotoFileItem.Document -> item.location()
      else -> Location.Unknown
    }.toNavigationParams().update {
      // With no line, the caret positions stay as toNavigationParams produced them.
      if (caretPosition != null) {
        set(EditorNavigationParameters.navigationCaretPositions, caretPosition)
      }
    }
  }
}
