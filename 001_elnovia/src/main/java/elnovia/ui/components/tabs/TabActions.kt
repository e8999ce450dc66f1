/*
 * Builds the next-tab and previous-tab actions; each is bound to a shortcut, reads the tab list
 * and the active-key cell, then moves the active key one step with wrap-around.
 */
package elnovia.ui.components.tabs

import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

fun tabActions(): List<Action> = listOf(
    buildAction(TabActionIds.Next.id, "Next Tab", {
        shortcut(CommonTrigger.NextTab)
        val tabsKey = required(TabDataKeys.Tabs)
        val activeTab = required(TabDataKeys.ActiveTabKeyState)

        callback {
            val tabs = getValue(tabsKey)
            // An empty list leaves the active key untouched, which also keeps mod from dividing by
            // zero; the cell is cast to Any? because its key type is erased.
            if (tabs.isNotEmpty()) {
                (getValue(activeTab) as StateCell<Any?>).update { activeTabKey ->
                    val currentTabIndex = tabs.indexOfFirst { it.key == activeTabKey }
                    // wraps around to the first tab
                    tabs[(currentTabIndex + 1).mod(tabs.size)].key
                }
            }
        }
    }),

    buildAction(TabActionIds.Previous.id, "Previous Tab", {
        shortcut(CommonTrigger.PrevTab)
        val tabsKey = required(TabDataKeys.Tabs)
        val activeTab = required(TabDataKeys.ActiveTabKeyState)

        callback {
            val tabs = getValue(tabsKey)
            // Example: with three tabs and the first active, (0 - 1).mod(3) is 2, selecting the
            // last tab.
            if (tabs.isNotEmpty()) {
                (getValue(activeTab) as StateCell<Any?>).update { activeTabKey ->
                    val currentTabIndex = tabs.indexOfFirst { it.key == activeTabKey }
                    // wraps around to the last tab
                    tabs[(currentTabIndex - 1).mod(tabs.size)].key
                }
            }
        }
    })
)
