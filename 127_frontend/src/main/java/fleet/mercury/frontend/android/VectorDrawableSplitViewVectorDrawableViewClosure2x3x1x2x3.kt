package fleet.mercury.frontend.android

import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewEntity

// Builds the current `VectorDrawableSplitViewLocation` from the split view's
// address and the inner editor view's current state.
internal class VectorDrawableSplitViewVectorDrawableViewClosure2x3x1x2x3(
    private val splitView: VectorDrawableSplitViewEntity,
    private val editorView: ViewEntity<EditorLocation>,
) : () -> VectorDrawableSplitViewLocation {

    /**
     * The editor location is read from the editor view's state getter on each call.
     */
    override fun invoke(): VectorDrawableSplitViewLocation =
        VectorDrawableSplitViewLocation(
            address = splitView.address,
            editorLocation = editorView.stateGetter.invoke(),
        )
}
