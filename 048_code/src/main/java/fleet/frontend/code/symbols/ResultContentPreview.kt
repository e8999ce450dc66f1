/*
 * Turns a selected goto entry into navigation parameters. The item's location gives the base
 * parameters, and when the search result carries a line, a caret position for that line is added
 * to them.
 */
package fleet.frontend.code.symbols

import fleet.api.Location
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.location
import fleet.util.openmap.SerializableOpenMap

internal fun resultContentPreview(result: GotoEverywhereResult, previewItem: Any?): NavigationParameters {
    val caretPositions = result.line?.let { line ->
        listOf<NavigationCaretPosition>(NavigationCaretPosition.LineColumn(line - 1L))
    }
    val location = when (val item = previewItem) {
        is GotoFileItem.FileItem -> item.location()
        is GotoFileItem.Document -> item.location()
        is SymbolItem -> item.location
        else -> Location.Unknown
    }
    val navigationParams = location.toNavigationParams()
    val map = navigationParams.data.m.builder()
    val data: SerializableOpenMap.Mut = GotoEverywhereProviderResultContentInvokeSuspendInlinedUpdateClosure1x7x1(map)
    // Without a line in the result, no caret entry is set.
    if (caretPositions != null) {
        data.set(EditorNavigationParameters.navigationCaretPositions, caretPositions)
    }
    return NavigationParameters(SerializableOpenMap(map.build()))
}
