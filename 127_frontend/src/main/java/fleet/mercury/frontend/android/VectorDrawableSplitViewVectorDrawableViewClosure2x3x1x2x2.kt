package fleet.mercury.frontend.android

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewEntity

// Forwards action context building to the inner editor view's builder, if any.
internal class VectorDrawableSplitViewVectorDrawableViewClosure2x3x1x2x2(
    private val editorView: ViewEntity<EditorLocation>,
) : (FocusDataContext) -> Unit {

    override fun invoke(actionContext: FocusDataContext) {
        // With no action context builder on the editor view, the context is left unchanged.
        editorView.actionContextBuilder?.invoke(actionContext)
    }
}
