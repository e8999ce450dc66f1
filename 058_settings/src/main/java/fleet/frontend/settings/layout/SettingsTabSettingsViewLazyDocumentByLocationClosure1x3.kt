/*
 * Returns the same host document for every location set, whatever it contains.
 */
package fleet.frontend.settings.layout

import fleet.common.settings.SettingsLocation
import fleet.frontend.settings.LazySettingsDocument

internal class SettingsTabSettingsViewLazyDocumentByLocationClosure1x3(
  private val hostLazySettingsDocument: LazySettingsDocument,
) : (Set<SettingsLocation>) -> LazySettingsDocument {
  override fun invoke(locations: Set<SettingsLocation>): LazySettingsDocument {
    // The set is never checked, so even an empty set gets the host document.
    return hostLazySettingsDocument
  }
}
