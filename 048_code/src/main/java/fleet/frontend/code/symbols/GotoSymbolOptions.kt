/*
 * Defines a single goto-panel search option built from the NonProject ID, the folder icon, a label
 * and false.
 */
package fleet.frontend.code.symbols

import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption

internal object GotoSymbolOptions {
    val NonProject: GotoProviderSearchOption = GotoProviderSearchOption(
        GotoSymbolOptionIDs.NonProject,
        IconKeys.folder,
        "Include non-project symbols",
        false,
    )
}
