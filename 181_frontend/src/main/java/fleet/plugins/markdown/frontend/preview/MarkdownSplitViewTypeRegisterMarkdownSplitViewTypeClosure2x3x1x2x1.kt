package fleet.plugins.markdown.frontend.preview

import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.ViewEntity
import kotlinx.coroutines.CoroutineScope

/**
 * Maps a requested split-view location to a Navigation by delegating to the embedded editor view's
 * navigator factory, but only for the same file.
 */
internal class MarkdownSplitViewTypeRegisterMarkdownSplitViewTypeClosure2x3x1x2x1(private val splitView: MarkdownSplitViewEntity, private val editorView: ViewEntity<EditorLocation>)
  : (MarkdownSplitViewLocation) -> Navigation? {
  override fun invoke(newLocation: MarkdownSplitViewLocation): Navigation? {
    // A location for a different file cannot be served by this split view, so null is returned.
    if (newLocation.address != splitView.address) return null

    // Null is also returned when the new location has no editor location, and navigate does
    // nothing if the factory returns no navigator.
    return newLocation.editorLocation?.let { editorLocation ->
      object : Navigation {
        override suspend fun CoroutineScope.navigate() {
          editorView.navigatorFactory.f(editorLocation)?.run { navigate() }
        }
      }
    }
  }
}
