/*
 * Renders the content of one tree row as a single Row. The row holds the captured text, with the
 * parts matched by the captured options' matcher drawn in the captured colour. Whatever the
 * captured post block emits follows the text.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import kotlin.jvm.functions.Function4
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

/**
 * text, opts and textColor build the highlighted label. post is a block that runs in the row's
 * context after the label is emitted.
 */
internal class HealthCheckTabHealthCheckTreeItemContentClosure2x2(
    private val text: String,
    private val opts: TreeItemOpts,
    private val textColor: Color,
    private val post: ElnoviaContext.() -> Unit,
) : @Composable (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
    /**
     * The RowScope argument is cast to ElnoviaContext, so callers must pass a scope that
     * implements it, otherwise the cast throws ClassCastException. The Row's receiver is cast the
     * same way before post runs, so post's content follows the text.
     */
    @Composable override fun invoke(
        decoration: RowScope,
        path: TreePath,
        itemOpts: TreeItemOpts,
        colors: ItemCellColors
    ) {
        (decoration as ElnoviaContext).Row {
            // Highlights the parts of the text matched by the tree's current matcher
            UiText(
                text = buildStringWithMatcher(
                    text = text,
                    matcher = opts.matcher,
                    textColor = textColor
                ),
                style = TextStyleKeys.defaultMultiline,
                paragraphStyle = ElnoviaParagraphStyle.multiline
            )
            (this as ElnoviaContext).post()
        }
    }
}
