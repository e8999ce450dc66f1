/*
 * Holds the list of tabs that one switcher search emits for display.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.layout.TabEntity

class SwitcherResult(val recentsTabs: List<TabEntity>)
