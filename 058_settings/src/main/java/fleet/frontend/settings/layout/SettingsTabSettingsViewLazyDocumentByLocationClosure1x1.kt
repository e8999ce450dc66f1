/*
 * Maps a setting's allowed locations to the lazy document that stores it, choosing between a host
 * document and a local document that are both fixed at construction.
 */
package fleet.frontend.settings.layout

import fleet.common.settings.SettingsLocation
import fleet.frontend.settings.LazySettingsDocument

internal class SettingsTabSettingsViewLazyDocumentByLocationClosure1x1(
  private val isLocalWorkspaceCase: Boolean,
  private val hostLazySettingsDocument: LazySettingsDocument,
  private val localLazySettingsDocument: LazySettingsDocument,
) : (Set<SettingsLocation>) -> LazySettingsDocument {
  override fun invoke(locations: Set<SettingsLocation>): LazySettingsDocument {
    val hostOrLocal = locations.contains(SettingsLocation.LOCAL) ||
                        locations.contains(SettingsLocation.HOST)
    // An empty set, or one containing neither LOCAL nor HOST, throws IllegalStateException here.
    check(hostOrLocal) { "Local location state requires Local or Host settingsKey location" }

    // Host-only settings of a local workspace are stored in the host document
    val noLocal = !locations.contains(SettingsLocation.LOCAL)
    // For example, {HOST} in a local workspace gives the host document, while {HOST, LOCAL}, or
    // {HOST} in any other case, gives the local one.
    return if (noLocal && isLocalWorkspaceCase) {
      hostLazySettingsDocument
    }
    else {
      localLazySettingsDocument
    }
  }
}
