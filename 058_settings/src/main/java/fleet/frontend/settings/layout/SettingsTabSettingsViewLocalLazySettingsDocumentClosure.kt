/*
 * Builds a lazy settings document that points at the top-level settings file on the local host.
 */
package fleet.frontend.settings.layout

import fleet.api.FileAddress
import fleet.common.settings.topLevelSettingsFileProtocolPath
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.localHostId
import elnovia.ElnoviaContext

internal object SettingsTabSettingsViewLocalLazySettingsDocumentClosure : (ElnoviaContext) -> LazySettingsDocument {
  override fun invoke(memoScope: ElnoviaContext): LazySettingsDocument {
    val hostId = localHostId
    // requireNotNull throws IllegalArgumentException when no top-level settings path exists for
    // the local host. The address is built once here, before the lambda captures it.
    val relativePath = requireNotNull(topLevelSettingsFileProtocolPath(localHostId))
    val fileAddress = FileAddress(hostId, relativePath)
    return LazySettingsDocument { fileAddress }
  }
}
