/*
 * Renders one row of the inspector's focus tree for a single FocusNode. The label and the hover
 * tooltip body are chosen by node kind: root, transparent, data or target. When the node is
 * detached, both the label and the tooltip body are rewritten. The label's color reflects
 * detachment and focusability, and its weight shows whether the node holds focus in its layer.
 * Everything is recomputed from the node's current fields on each composition.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.compose.foundation.FocusDataContext
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.FocusDataKey
import elnovia.model.getWeighted
import elnovia.model.putWeighted
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.core.FocusNode
import elnovia.ui.core.hasFocusInLayer

@OptIn(ExperimentalStdlibApi::class)
internal class UIInspectorTreeItemClosure2(val treeItem: FocusNode) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {

    @Composable
    override operator fun invoke(
        context: ElnoviaContext,
        treePath: TreePath,
        treeItemOpts: TreeItemOpts,
    ) {
        with(context) {
            TreeItemDecoration(
                treePath,
                treeItemOpts,
                { itemOpts -> itemCellColors(itemOpts) },
                modifier = defaultTreeItemDecorationModifier(),
            ) { _, _, colors ->
                val location = trimmedLocation(treeItem.debugLocation)
                val (item, text) = when (treeItem) {
                    is FocusNode.Root -> {
                        // Int.toHexString gives all eight hex digits, so a hashCode of 255 prints
                        // as 000000ff.
                        val name = "[${treeItem.debugName}@${treeItem.hashCode().toHexString()}]"
                        // When no node is selected, the safe calls yield null and the template
                        // prints "Selected node: null".
                        name to "\nSelected node: ${treeItem.selectedNode?.hashCode()?.toHexString()}"
                    }

                    is FocusNode.Transparent -> {
                        val entries = treeItem.meta.asMap().entries
                        // The label carries the meta entry count, so three entries give "[name
                        // (3)] location".
                        val name = "[${treeItem.debugName} (${entries.size})] $location"
                        // Empty meta gives an empty tooltip body; otherwise the entries are listed
                        // one per line between braces, each formatted by the shared transform.
                        val text = if (entries.isEmpty()) ""
                        else entries.joinToString("\n", "\n{\n", "\n}", transform = UIInspectorTreeItemClosure2x2x1)
                        name to text
                    }

                    is FocusNode.Data -> {
                        // LinkedHashMap keeps keys in insertion order, so the tooltip lists them
                        // in the order the node first put them.
                        val data = LinkedHashMap<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>()
                        // Collect the node's focus data into the map above.
                        treeItem.data.invoke(object : FocusDataContext, ReadScope by ReadScope.empty {
                            // Reads see only values already put earlier in this same invocation of
                            // the node's data block.
                            override fun <FocusDataType, AggregateType> get(focusDataKey: FocusDataKey<FocusDataType, AggregateType>): AggregateType? =
                                data.getWeighted(focusDataKey)?.value as? AggregateType

                            override fun <T, U> put(focusDataKey: FocusDataKey<T, U>, value: T) {
                                // Each put is tagged with this node's layer index and a fixed 1.
                                data.putWeighted(focusDataKey, value, treeItem.layerIndex, 1)
                            }
                        })
                        val text = if (data.entries.isEmpty()) ""
                        else data.entries.joinToString("\n", "\n{\n", "\n}", transform = UIInspectorTreeItemClosure2x2x3)

                        "[${treeItem.debugName} (${data.size})] ${treeItem.data}" to text
                    }

                    is FocusNode.Target -> {
                        val attributes = mutableListOf<String>()
                        // Attributes accumulate in order, so a modal layer root gets the suffix "
                        // (layer root, modal)", and a node with neither gets no suffix.
                        if (treeItem.isLayerRoot) {
                            attributes.add("layer root")
                        }
                        if (treeItem.modal) {
                            attributes.add("modal")
                        }
                        val predicateName = if (attributes.isNotEmpty()) " (${attributes.joinToString(", ")})" else ""

                        val name =
                            "[${treeItem.debugName}@${treeItem.hashCode().toHexString()}] - $location$predicateName"
                        val focusState = treeItem.state
                        val selectedNode = treeItem.selectedNode?.hashCode()?.toHexString()
                        val text =
                            "\nState: $focusState\nSelected node: $selectedNode\nCan focus: ${treeItem.properties.canFocus}"
                        name to text
                    }
                }

                // A detached node gets a DETACHED prefix, and a refresh hint is appended after its
                // kind-specific tooltip body.
                val (itemName, tooltipText) = if (treeItem.detached) {
                    val updatedName = "DETACHED $item"
                    val updatedText = "$text\n\nRefresh to see the latest focus tree"
                    updatedName to updatedText
                } else {
                    item to text
                }

                // Order matters: a detached node is red even when it is a focusable target, and
                // only focusable targets get the primary text color.
                val color = when {
                    treeItem.detached -> Color.Red
                    treeItem is FocusNode.Target && treeItem.canFocus -> colors.text
                    else -> colors.secondaryText
                }

                // The tooltip starts with the node's toString and its full, untrimmed location,
                // then appends the possibly rewritten body.
                val tooltip =
                    "$treeItem\nLocation: ${treeItem.debugLocation}${tooltipText}"

                withTooltip(tooltip) {
                    UiText(
                        text = itemName,
                        color = color,
                        style = when {
                            // Semi-bold marks a node that currently has focus within its layer.
                            treeItem.hasFocusInLayer() -> TextStyleKeys.defaultSemiBold
                            else -> TextStyleKeys.default
                        }
                    )
                }
            }
        }
    }
}
