package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.common.topology.ContractIndexEntry
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.text.Link

/**
 * Renders a `<contractName> requires <missing1>, <missing2>, ...` row. The contract name is a
 * link that selects the contract's node in [tree].
 */
internal class TopologyViewProviderDetailsClosure1x5x1(
    private val entry: ContractIndexEntry,
    private val tree: TreeModel<Any>,
    private val missing: List<String>,
) : @Composable (RowScope) -> Unit {
    /**
     * Assumes the row scope is also a ElnoviaContext; any other RowScope fails this cast.
     */
    @Composable override fun invoke(row: RowScope) {
        val context = row as ElnoviaContext
        // Clicking the name selects the contract node, the same path the separate click handler
        // uses.
        context.Link(entry.contract.presentableName, onClick = { tree.select(contractTreePath(entry)) })
        context.UiText(
            " requires ",
            color = context.getTheme()[ThemeKeys.textDimmed],
        )
        // Multiline style lets a long missing list wrap instead of widening the row; an empty list
        // renders nothing after "requires".
        context.UiText(
            missing.joinToString(", "),
            paragraphStyle = ElnoviaParagraphStyle.multiline,
        )
    }
}
