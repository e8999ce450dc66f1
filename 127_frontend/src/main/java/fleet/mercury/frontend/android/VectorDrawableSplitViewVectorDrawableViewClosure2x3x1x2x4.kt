package fleet.mercury.frontend.android

import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewEntity

// Persistent location — wraps the editor view's persisted
// `EditorLocation` (or null when there is none) into a wrapper-qualified
// `VectorDrawableSplitViewLocation`.
internal class VectorDrawableSplitViewVectorDrawableViewClosure2x3x1x2x4(
    private val editorView: ViewEntity<EditorLocation>,
    private val splitView: VectorDrawableSplitViewEntity,
) : () -> VectorDrawableSplitViewLocation? {

    /**
     * A null persisted editor location gives null rather than a location without an editor part.
     */
    override fun invoke(): VectorDrawableSplitViewLocation? =
        editorView.persistentStateGetter
            .invoke()
            ?.let { innerLocation ->
                VectorDrawableSplitViewLocation(splitView.address, innerLocation)
            }
}
