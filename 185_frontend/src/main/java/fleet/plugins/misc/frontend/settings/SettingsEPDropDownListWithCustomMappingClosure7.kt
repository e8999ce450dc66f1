/*
 * Returns true for every item and scope and ignores both arguments.
 */
package fleet.plugins.misc.frontend.settings

import elnovia.ReadScope

internal object SettingsEPDropDownListWithCustomMappingClosure7 : (ReadScope, Any) -> Boolean {
  override fun invoke(scope: ReadScope, `it`: Any): Boolean = true
}
