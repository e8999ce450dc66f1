/*
 * Renders a column of debug lines for one layout node: name, id, size, position in parent, pointer
 * input filter and parent. Each line is a UiText inside its own enterScope/exitScope pair. When
 * the node has meta whose inner meta is also non-null, a meta spacer follows, then a nested Column
 * showing that inner meta's metaView.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.layout.positionInParent

import fleet.compose.theme.components.UiText

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.metaSpacer

internal class UIInspectorLayoutTabClosure1x4x2x1x1(
    @JvmField val item: LayoutNode,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override operator fun invoke(column: ColumnScope) {
    Runtime.enterScope(column as ElnoviaContext, 1006)
    column.UiText("Name:" + this.item.debugName)
    Runtime.exitScope(column)
    Runtime.enterScope(column, 1007)
    column.UiText("ID: " + this.item.id)
    Runtime.exitScope(column)
    Runtime.enterScope(column, 1008)
    column.UiText("Size: " + this.item.size)
    Runtime.exitScope(column)
    Runtime.enterScope(column, 1009)
    // coordinates may be null, in which case the line reads "Position: null".
    column.UiText("Position: " + this.item.coordinates?.positionInParent())
    Runtime.exitScope(column)
    Runtime.enterScope(column, 1010)
    column.UiText("Pointer Input Filter: " + this.item.pointerInputFilter)
    Runtime.exitScope(column)
    Runtime.enterScope(column, 1011)
    column.UiText("Parent: " + this.item.parent)
    Runtime.exitScope(column)
    val meta = this.item.meta
    // Both the outer meta and its own meta must be non-null, and from here on the inner value
    // shadows the outer name.
    if(meta != null) {
      val meta = meta.meta
      if(meta != null) {
        Runtime.enterScope(column, 1012)
        column.metaSpacer()
        Runtime.exitScope(column)
        Runtime.enterScope(column, 1014)
        column.Column(content = Runtime.closure(arrayOf<Any?>(meta)) { metaColumn: ColumnScope ->
          Runtime.enterScope(metaColumn as ElnoviaContext, 1013)
          with(meta) { metaColumn.metaView() }
          Runtime.exitScope(metaColumn)
        })
        Runtime.exitScope(column)
      }
    }
  }
}
