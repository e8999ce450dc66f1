package elnovia.ui.examples

import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal object TreeTreeViewGalleryEmitNodeClosure1x2x2x2 : (ElnoviaContext) -> Unit {
    override fun invoke(context: ElnoviaContext) {
        // Every row gets the same fixed label, unrelated to the key.
        context.UiText("X")
    }
}
