/*
 * Opens a logcat view by resolving the location's shared address to a single Android project root.
 * When one is found, it creates a session and tab and renders LogcatView; otherwise it shows a
 * placeholder view.
 */
package fleet.mercury.frontend.logcat

import fleet.common.fs.findProjectRoots
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import kotlinx.coroutines.CoroutineScope

internal class LogcatViewTypeLogcatViewTypeClosure1x2(
  private val viewTypeBuilder: ViewTypeBuilder<LogcatLocation>,
) : suspend (CoroutineScope, LogcatLocation) -> View<LogcatLocation> {
  override suspend fun invoke(scope: CoroutineScope, initialLocation: LogcatLocation): View<LogcatLocation> {
    val sharedProjectRoot = initialLocation.sharedProjectRootAddress
                              ?.let { sharedProjectRootAddress ->
      findProjectRoots(sharedProjectRootAddress, ANDROID_CONFIGURATOR_ID).singleOrNull()
    }
    if (sharedProjectRoot != null) {
      // Session and tab are created in one change, so the tab is stored together with its session.
      val tabEntity = change {
        val session = createLogcatSession(initialLocation, sharedProjectRoot)
        createLogcatTabEntity(session)
      }
      return viewTypeBuilder.View(tabEntity) {
        closingPolicy {
          allowClosingByShortcut = true
          allowClosingByButton = true
          canBeAutomaticallyClosed { false }
        }
        // The current location is rebuilt from the tab entity each time it is requested.
        currentLocation { tabEntity.toLocation() }
        Renderer {
          LogcatView(tabEntity.session, tabEntity.toString())
        }
      }
    }
    // This fallback sets no closing policy or current location.
    return viewTypeBuilder.View {
      Renderer {
        NonExistentLogcatView()
      }
    }
  }
}
