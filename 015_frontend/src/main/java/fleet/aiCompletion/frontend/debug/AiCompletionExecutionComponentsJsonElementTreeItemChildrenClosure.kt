/*
 * Builds the child tree items of one JSON node, so that nested JSON can be expanded level by level
 * in the debug tree.
 */
package fleet.aiCompletion.frontend.debug


import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class AiCompletionExecutionComponentsJsonElementTreeItemChildrenClosure(
  private val value: JsonElement?,
  private val anchor: Any,
) : (ReadScope) -> List<TreeItem<Any>> {
  /**
   * Objects give one child per entry, keyed by name in the object's order; array elements get a
   * null key; primitives, JsonNull and a null value give no children; anchor passes unchanged to
   * every child.
   */
  override fun invoke(scope: ReadScope): List<TreeItem<Any>> =
    when (value) {
      is JsonObject -> value.map { scope.JsonElementTreeItem(anchor, it.key, it.value) }
      is JsonArray -> value.map { scope.JsonElementTreeItem(anchor, null, it) }
      else -> listOf()
    }
}
