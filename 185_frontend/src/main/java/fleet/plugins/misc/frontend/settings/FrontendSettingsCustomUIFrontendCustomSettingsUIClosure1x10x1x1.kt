/*
 * Holds a fixed map of AutoSaveState names and returns it for any settings document, widened to a
 * map keyed by Any.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.document.AutoSaveState
import fleet.frontend.settings.LazySettingsDocument

internal class FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x10x1x1(private val names: Map<AutoSaveState, String>) : (LazySettingsDocument) -> Map<Any, String> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: LazySettingsDocument): Map<Any, String> {
        // The cast is unchecked and only widens the key type; the incoming document is never read.
        return names as Map<Any, String>
    }
}
