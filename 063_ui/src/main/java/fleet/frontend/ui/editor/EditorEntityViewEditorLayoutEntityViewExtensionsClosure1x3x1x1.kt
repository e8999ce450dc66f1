/*
 * Builds the view for one editor layout at a given location and returns its content renderer.
 * invoke first keys the shared layout by the document uid and registers action context, current
 * and persistent location, navigation and closing-policy handlers, each built from editorLayout.
 * It then defines a header whose style depends on what backs the document, and a status bar fed by
 * a remembered cell. The returned renderer shows either a compact preview editor or the full
 * layout tab.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import fleet.api.IOError
import fleet.api.getName
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.getLocationFileAddress
import fleet.common.document.getScratch
import fleet.common.document.title
import fleet.common.settings.querySettingsKey
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.closingPolicy
import fleet.frontend.fsd.fileIcon
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.ui.layout.documentWithoutFileHeader
import fleet.frontend.ui.layout.fileTabHeader
import fleet.frontend.ui.layout.scratchFileHeader
import fleet.util.openmap.MutableBoundedOpenMap
import fleet.util.openmap.plus
import kotlinx.collections.immutable.persistentHashMapOf

internal class EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1(
  private val editorLayout: EditorLayoutEntity,
  private val location: EditorLocation
) : (ViewBuilder<EditorLocation>, ViewHandle<EditorLocation>) -> Renderer {
  override fun invoke(viewBuilder: ViewBuilder<EditorLocation>, viewHandle: ViewHandle<EditorLocation>): Renderer {
    // The id comes only from the document uid, so two layouts over the same document produce equal
    // ids.
    viewBuilder.sharedLayoutId = SharedLayoutId(editorLayout.editor.document.uid.toString())
    viewBuilder.actionContext(EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1x1(editorLayout))
    viewBuilder.currentLocation(EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1x2(editorLayout))
    viewBuilder.persistentLocation(EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1x3(editorLayout))
    viewBuilder.navigationSupport(EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1x4(editorLayout))
    viewBuilder.closingPolicy { closingPolicy(editorLayout, viewHandle) }
    viewBuilder.header {
      // Fallback order: a custom title on the location wins, then the scratch title, then the file
      // address name, and "Untitled" only when all three are null.
      displayName = location.customTitle ?: editorLayout.document.getScratch()?.title ?: editorLayout.document.getDocumentFileEntity()?.fileAddress?.getName() ?: "Untitled"
      icon = fileIcon(location.location)
      renderer { state, isPreview, closingPolicy ->
        val locfa = editorLayout.editor.document.getLocationFileAddress()
        val scratch = editorLayout.editor.document.getScratch()
        // Scratch is tested first, so a scratch document that also has a file address still gets
        // the scratch header.
        when {
          scratch != null -> scratchFileHeader(displayName, scratch, closingPolicy, state, isPreview)
          // The last argument is true only when the file entity's load error is
          // IOError.FileNotFound; a missing file entity gives false.
          locfa != null -> fileTabHeader(locfa, null, closingPolicy, state, isPreview, editorLayout.editor.document.getDocumentFileEntity()?.loadError is IOError.FileNotFound)
          else -> documentWithoutFileHeader(displayName, editorLayout.editor.document, closingPolicy, state, isPreview)
        }
      }
    }

    viewBuilder.statusBar {
      renderer {
        // rememberCell keeps the same data cell across recompositions, and CellConsumer redraws
        // the status bar from its current state.
        val statusBarDataCell = rememberCell {
          editorGlobalStatusBarData(editorLayout.editor)
        }
        CellConsumer(statusBarDataCell) { statusBarDataState ->
          EditorStatusBar(statusBarDataState) {}
        }
      }
    }

    return viewBuilder.Renderer { options ->
      if (options.preview) {
        editorEntityView(
          editor = editorLayout.editor,
          predefinedSettings = previewEditorSettings + MutableBoundedOpenMap.from(persistentHashMapOf()).apply {
            this[EditorSettingsKey(EditorRenderingSettingsKeys.showStickyLines)] = querySettingsKey(EditorRenderingSettingsKeys.showStickyLines)
            this[EditorSettingsKey(EditorRenderingSettingsKeys.stickyLinesMaxCount)] = 2
            this[EditorSettingsKey(EditorRenderingSettingsKeys.stickyLinesExtraScroll)] = 0
          }.persistent()
        )
      }
      else {
        // Non-preview rendering shows the complete layout tab view.
        editorLayoutTabEntityView(editorLayout = editorLayout)
      }
    }
  }
}
