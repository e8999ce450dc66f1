/*
 * Holds the fixed ID that GotoSymbolOptions.NonProject uses for its search option.
 */
package fleet.frontend.code.symbols

import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption

internal object GotoSymbolOptionIDs {
    val NonProject: GotoProviderSearchOption.ID = GotoProviderSearchOption.ID("goto-symbol/non-project")
}
