/*
 * Maps an editor location to its recent-navigation key, which is built only from the location's
 * inner location field.
 */
package fleet.frontend.ui.editor

import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.RecentNavigationKey

internal object EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x2 : (EditorLocation) -> RecentNavigationKey {
  override fun invoke(location: EditorLocation): RecentNavigationKey =
    RecentNavigationKey.fromNavigationLocation(location.location)
}
