package fleet.plugins.misc.frontend.settings

import elnovia.ElnoviaContext

/**
 * Reads the current value once for the memo of the dropdown.
 */
internal class SettingsEPDropDownListWithCustomMappingOldValueClosure8x1<T>(private val get: () -> T?) : (ElnoviaContext) -> T? {
  override fun invoke(memo: ElnoviaContext): T? = get()
}
