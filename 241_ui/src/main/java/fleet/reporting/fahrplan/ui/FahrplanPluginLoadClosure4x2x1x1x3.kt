/*
 * Resolves a location to a Navigation, but only when it points into this view's own file; any
 * other file gives null. Navigating runs a change that, if the entity still exists, stores the
 * target node id and issues a navigation command.
 */
package fleet.reporting.fahrplan.ui

import com.jetbrains.rhizomedb.exists
import fleet.frontend.navigation.Navigation
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class FahrplanPluginLoadClosure4x2x1x1x3(private val view: FahrplanEntity, private val location: FahrplanLocation) : Function1<FahrplanLocation, Navigation?> {
  override fun invoke(it: FahrplanLocation): Navigation? {
    return when (it.fileAddress) {
      view.fileEntity.fileAddress -> object : Navigation {
        override suspend fun CoroutineScope.navigate() {
          change {
            if (view.exists()) {
              view[FahrplanEntity.CurrentLocationAttr] = it.nodeId
              // The timestamp is the previous command's plus one, or 0 when there is none, so two
              // commands to the same node still differ; a null node id clears the command.
              view[FahrplanEntity.NavigationCommandAttr] = it.nodeId?.let { nodeId ->
                NavigationCommand(
                  timestamp = view.navigationCommand?.timestamp?.plus(1L) ?: 0L,
                  nodeId = nodeId
                )
              }
            }
          }
        }
      }
      else -> null
    }
  }
}
