/*
 * Renders one row of the focus-tree inspector. It draws the standard tree item decoration and
 * places a label inside it, with a tooltip that describes the captured FocusNode. The label and
 * tooltip text are built from the node's kind: root, transparent, data or target. If the node is
 * detached, both are then changed. Colour shows whether the row is detached or focusable, and
 * semi-bold text marks a node for which hasFocusInLayer returns true.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.util.bifurcan.List as BifurcanList
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.FocusDataKey
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.core.FocusNode
import elnovia.ui.core.hasFocusInLayer

internal class UIInspectorTreeItemClosure2(private val treeItem: FocusNode) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(itemScope: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    itemScope.TreeItemDecoration(path, opts, UIInspectorTreeItemClosure2x1, modifier = itemScope.defaultTreeItemDecorationModifier()) { _, _, colors ->
      val trimmedLocation = trimmedLocation(treeItem.debugLocation)
      // Each branch yields a pair: the visible name, then extra tooltip text. Root and Target
      // names show the node's hash in hex, while the other kinds show the trimmed location.
      val labels = when (treeItem) {
        is FocusNode.Root -> "[${treeItem.debugName}@${treeItem.hashCode().toHexString()}]" to
          "\nSelected node: ${treeItem.selectedNode?.hashCode()?.toHexString()}"
        is FocusNode.Transparent -> {
          // The entry count goes into the name, and the tooltip lists one entry per line inside
          // braces. With no entries the tooltip part is an empty string.
          val entries = treeItem.meta.asMap().entries
          "[${treeItem.debugName} (${entries.size})] $trimmedLocation" to
            if (entries.isEmpty()) "" else entries.joinToString(separator = "\n", prefix = "\n{\n", postfix = "\n}", transform = UIInspectorTreeItemClosure2x2x1)
        }
        is FocusNode.Data -> {
          // filled with the node's data, grouped by key
          val map = LinkedHashMap<FocusDataKey<*, *>, BifurcanList<ActionContext.Data<Any?>>>()
          // The name shows map.size, which counts keys, not values, so three values under two keys
          // show "(2)".
          treeItem.data(UIInspectorTreeItemClosure2x2x2(map, treeItem))
          "[${treeItem.debugName} (${map.size})] $trimmedLocation" to
            if (map.entries.isEmpty()) ""
            else map.entries.joinToString(separator = "\n", prefix = "\n{\n", postfix = "\n}") { entry ->
              "  ${entry.key} -> ${entry.value.joinToString(separator = "\n", prefix = "{\n", postfix = "\n  }") { "    $it" }}"
            }
        }
        is FocusNode.Target -> {
          // Collects the flags that get shown. If both are set the suffix reads " (layer root,
          // modal)", and if neither is set it is empty.
          val attributes = ArrayList<String>()
          if (treeItem.isLayerRoot) {
            attributes.add("layer root")
          }
          if (treeItem.modal) {
            attributes.add("modal")
          }
          val suffix = if (attributes.isNotEmpty()) " (${attributes.joinToString(", ")})" else ""
          "[${treeItem.debugName}@${treeItem.hashCode().toHexString()}] - $trimmedLocation$suffix" to
            "\nState: ${treeItem.state}" +
            "\nSelected node: ${treeItem.selectedNode?.hashCode()?.toHexString()}" +
            "\nCan focus: ${treeItem.properties.canFocus}"
        }
      }
      // A detached node gets a "DETACHED" prefix, and a refresh hint is added to its tooltip.
      val (name, tooltipText) = if (treeItem.detached) {
        val (detachedName, detachedTooltip) = labels
        "DETACHED $detachedName" to "$detachedTooltip\n\nRefresh to see the latest focus tree"
      }
      else {
        labels
      }
      // The order matters: red for a detached node wins even over a focusable target. Only a
      // target that can focus uses the normal text colour; everything else uses the secondary
      // colour.
      val color = when {
        treeItem.detached -> Color.Red
        treeItem is FocusNode.Target && treeItem.canFocus -> colors.text
        else -> colors.secondaryText
      }
      // The tooltip opens with the node's toString and its full, untrimmed location, followed by
      // the text specific to its kind.
      itemScope.withTooltip("$treeItem\nLocation: ${treeItem.debugLocation}$tooltipText") {
        UiText(name, color, if (treeItem.hasFocusInLayer()) {
          TextStyleKeys.defaultSemiBold
        }
        else {
          TextStyleKeys.default
        })
      }
    }
  }
}
