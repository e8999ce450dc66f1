/*
 * Composable closure that renders the collapsed status cards for one editor inside withAutoImport.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.DaemonInfoType
import elnovia.ElnoviaContext

internal class EditorFileStatusCardsClosure1x2(
    private val editor: EditorEntity,
    private val infoItems: List<Pair<DaemonInfoType, Int>>,
    private val reloading: Boolean
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext): Unit = context.composable {
        // cardSize is not a field, so it comes from the composable scope at render time, unlike
        // the captured items and flag.
        withAutoImport(editor, { CardsCollapsed(cardSize, infoItems, reloading) })
    }
}
