/*
 * Compares theme entities by their name, giving an ascending natural ordering through
 * compareValuesBy.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.theme.ThemeEntity

internal class GotoThemeProviderSearchInlinedSortedByClosure: Comparator<ThemeEntity> {
  override fun compare(object1: ThemeEntity, object2: ThemeEntity): Int {
    return compareValuesBy(object1, object2) { it.name }
  }

}
