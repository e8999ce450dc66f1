/*
 * Binds foldInlay to renderer in composable one-argument form; invoke forwards the given
 * ElnoviaContext and that inlay to renderer unchanged.
 */
package elnovia.ui.components.editor

import andel.lines.Inlay
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal class EditorViewCollectLineInlayLayoutBuildersClosure1x1x1x3x1(
    private val renderer: (ElnoviaContext, Inlay) -> Unit,
    private val foldInlay: FoldInlay,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(withModifier: ElnoviaContext) {
        renderer(withModifier, foldInlay)
    }
}
