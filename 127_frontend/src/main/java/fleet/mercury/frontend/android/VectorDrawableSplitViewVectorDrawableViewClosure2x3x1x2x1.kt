package fleet.mercury.frontend.android

import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.ViewEntity

// Per-tab navigation resolver — locations of this split view with an inner
// editor location route into the inner editor; anything else resolves to null.
internal class VectorDrawableSplitViewVectorDrawableViewClosure2x3x1x2x1(
    private val splitView: VectorDrawableSplitViewEntity,
    private val editorView: ViewEntity<EditorLocation>,
) : (VectorDrawableSplitViewLocation) -> Navigation? {

    override fun invoke(newLocation: VectorDrawableSplitViewLocation): Navigation? = when {
        // Only locations with this split view's address and a non-null editor location get a
        // navigation; other addresses, or a null editor location, yield null.
        newLocation.address == splitView.address ->
            newLocation.editorLocation?.let { editorLocation ->
                EditorNavigation(editorView, editorLocation)
            }
        else -> null
    }
}
