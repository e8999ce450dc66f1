/*
 * Keys through which the tab actions read the current tab list and the active-key state cell.
 */
package elnovia.ui.components.tabs

import elnovia.StateCell
import elnovia.model.LastAppearedDataKey

internal object TabDataKeys {
    val Tabs = LastAppearedDataKey<List<Tab<*>>>("tabs/tabs")
    val ActiveTabKeyState = LastAppearedDataKey<StateCell<*>>("tabs/active-tab-key-state")
}
