/*
 * Opens the build output view for a given build progress, focused, in the last focused window.
 */
package fleet.frontend.run.impl.build

import fleet.api.BuildProgressId
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate

/**
 * Returns true only when navigate gives back a non-null result.
 */
suspend fun showBuildDetails(progressId: BuildProgressId): Boolean {
  return navigate(viewType = buildOutputViewTypeId, location = BuildOutputViewLocation(progressId),
                  showOpts = ShowOpts(open = true,
                                      focus = true,
                                      window = lastFocusedWindow())) != null
}
