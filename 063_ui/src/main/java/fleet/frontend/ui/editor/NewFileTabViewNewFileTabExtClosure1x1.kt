/*
 * Turns a new-file navigation location into a view, or into null when no tab entity can be had. An
 * existing location looks up its tab entity by uid, while a new one runs a kernel change to get
 * one. The view then ties its location, navigation, header, status bar and body to that single
 * entity.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.entity
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.frontend.editor.NewFileTabEntity
import fleet.frontend.editor.NewFileViewLocation
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

class NewFileTabViewNewFileTabExtClosure1x1(
  private val pluginScope: PluginScope,
  private val viewType: ViewTypeBuilder<NewFileViewLocation>,
) : suspend (CoroutineScope, NewFileViewLocation) -> View<NewFileViewLocation>? {
  override suspend operator fun invoke(
    scope: CoroutineScope,
    location: NewFileViewLocation,
  ): View<NewFileViewLocation>? {
    // The elvis covers both branches. If the uid lookup finds nothing, or the change gives back
    // null, invoke returns null and no view is built.
    val tabEntity = when (location) {
      is NewFileViewLocation.Existing -> {
        entity(NewFileTabEntity.uidAttr, location.uid)
      }
      is NewFileViewLocation.New -> {
        change(NewFileTabViewNewFileTabExtClosure1x1x1(pluginScope, location))
      }
    } ?: return null
    // The header gets the view handle itself, while the body reads its current value through get()
    // each time it renders.
    return viewType.View(tabEntity) { viewHandle ->
      currentLocation(NewFileTabViewNewFileTabExtClosure1x1x2x1x1(tabEntity))
      persistentLocation(NewFileTabViewNewFileTabExtClosure1x1x2x1x2)
      navigationSupport(NewFileTabViewNewFileTabExtClosure1x1x2x1x3(tabEntity))
      header(NewFileTabViewNewFileTabExtClosure1x1x2x1x4(tabEntity, viewHandle))
      statusBar {
        renderer {
          // Status-bar data is kept in a cell built from the tab entity, and CellConsumer draws it
          // with a separate rendering closure.
          val statusBarDataCell = rememberCell(NewFileTabViewNewFileTabExtStatusBarDataCellClosure1x1x2x1x5x1x1(tabEntity))
          CellConsumer(
            statusBarDataCell,
            NewFileTabViewNewFileTabExtClosure1x1x2x1x5x1x1,
          )
        }
      }
      Renderer {
        newFileTabView(tabEntity, viewHandle.get())
      }
    }
  }
}
