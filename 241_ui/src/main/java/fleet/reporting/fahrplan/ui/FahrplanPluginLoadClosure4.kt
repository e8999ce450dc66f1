/*
 * Builds the opener for a view type. For a location, it opens the binary document at the
 * location's file address and creates a new FahrplanEntity in a change transaction tied to that
 * file. If the location names a node, the entity also gets that node as its current location plus
 * a matching navigation command. The new entity then backs the view's action context, current
 * location, navigation support, header and renderer.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.runtime.Composable

import fleet.api.name
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.openBinaryDocument
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change

internal object FahrplanPluginLoadClosure4 : (ViewTypeBuilder<FahrplanLocation>) -> Open<FahrplanLocation> {

  override fun invoke(viewType: ViewTypeBuilder<FahrplanLocation>): Open<FahrplanLocation> {
    viewType.recentNavigationKey(FahrplanPluginLoadClosure4x1)
    return viewType.Open { location ->

      val fileEntity = openBinaryDocument(location.fileAddress) ?: return@Open null

      // This is reached only after the document opened. A null from openBinaryDocument returns
      // null from the opener before any entity exists.
      val newView = change {
        new(FahrplanEntity) {
          it.set(FahrplanEntity.FileEntityAttr, fileEntity)
          // Start at the requested node, if the location names one.
          location.nodeId?.let { nodeId ->
            it.set(FahrplanEntity.CurrentLocationAttr, nodeId)
            it.set(FahrplanEntity.NavigationCommandAttr, NavigationCommand(timestamp = 0, nodeId = nodeId))
          }
        }
      }

      viewType.View(newView) {

        actionContext(FahrplanPluginLoadClosure4x2x1x1x1(newView))

        currentLocation(FahrplanPluginLoadClosure4x2x1x1x2(newView))
        navigationSupport(FahrplanPluginLoadClosure4x2x1x1x3(newView, location))


        header {
          displayName = newView.fileEntity.fileAddress.name
          icon = IconKeys.FileTypes.json
          renderer(FahrplanPluginLoadClosure4x2x1x1x4x1(location, newView))
        }

        Renderer { fahrplanView(newView) }
      }
    }
  }
}
