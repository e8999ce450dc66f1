/*
 * Reads the current version, picks the first window entity and gets the post content through the
 * caching lookup, then navigates to that content's view without bringing it to the foreground.
 */
package fleet.plugins.whatsNew.frontend

import com.jetbrains.rhizomedb.byEntityType
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import kotlinx.coroutines.CoroutineScope

internal class WhatsNewPluginLoadClosure6 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val currentVersion = currentFleetVersion()
    // When no window entity exists, firstOrNull yields null and navigation is skipped.
    val mainWindow = byEntityType(WindowEntity::class).firstOrNull()
    val (blogpostContent, wasInStorage) = getWhatsNewContentWithCaching(currentVersion)
    // Only show the post in the main window when it was freshly fetched, not already stored
    if (mainWindow != null && blogpostContent != null && !wasInStorage) {
      navigate(WhatsNewViewTypeID, WhatsNewLocation(currentVersion, blogpostContent), ShowOpts(foreground = false, window = mainWindow))
    }
  }
}
