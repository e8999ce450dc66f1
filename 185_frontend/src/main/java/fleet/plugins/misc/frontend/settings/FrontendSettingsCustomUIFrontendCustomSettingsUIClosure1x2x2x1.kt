/*
 * Returns every keymap with its presentable name as a map and ignores the document argument.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.keymap.allKeymapsWithPresentableNames
import fleet.frontend.settings.LazySettingsDocument

internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x2x2x1 : (LazySettingsDocument) -> Map<Any, String> {
  override fun invoke(document: LazySettingsDocument): Map<Any, String> {
    // The cast widens the keys to Any to fit the mapping type.
    return allKeymapsWithPresentableNames().toMap() as Map<Any, String>
  }
}
