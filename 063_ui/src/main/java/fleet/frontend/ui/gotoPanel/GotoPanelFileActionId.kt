/*
 * Gives four goto and switcher actions their ActionId, each built once from its string.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionId

enum class GotoPanelFileActionId(id: String) {
    OpenFile("goto/file"),
    OpenRecentFile("goto/recent-file"),
    FileSwitcherOpen("switch-to-next-file"),
    FileSwitcherBackwardOpen("switch-to-previous-file");

    val id = ActionId(id)
}
