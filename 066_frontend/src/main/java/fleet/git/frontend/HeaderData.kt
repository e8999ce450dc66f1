/*
 * Holds the title, tooltip text and themed icon key for a header entry.
 */
package fleet.git.frontend

import elnovia.model.ThemeKey

data class HeaderData(val title: String, val tooltip: String, val icon: ThemeKey<String>)
