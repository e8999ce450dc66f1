/*
 * Maps every item to the same fixed string, whatever the scope.
 */
package fleet.plugins.misc.frontend.settings

import elnovia.ReadScope

internal object SettingsEPDropDownListWithCustomMappingClosure6 : (ReadScope, Any) -> String {
  override fun invoke(scope: ReadScope, it: Any): String = "constant"
}
