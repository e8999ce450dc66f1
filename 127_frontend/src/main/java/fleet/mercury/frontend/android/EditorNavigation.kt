package fleet.mercury.frontend.android

import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.ViewEntity
import kotlinx.coroutines.CoroutineScope

// `Navigation` that delegates to the inner editor view's navigator
// for the given editor location, if it provides one.
internal class EditorNavigation(
    private val editorView: ViewEntity<EditorLocation>,
    private val editorLocation: EditorLocation,
) : Navigation {

    override suspend fun CoroutineScope.navigate() {
        // When the navigator factory returns null for this location, navigation does nothing.
        editorView.navigatorFactory.f.invoke(editorLocation)?.run { navigate() }
    }
}
