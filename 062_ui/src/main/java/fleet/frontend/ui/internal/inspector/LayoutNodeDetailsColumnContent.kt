/*
 * Renders one layout node's details into a column as text rows: name, ID, size, position in
 * parent, pointer input filter and parent. A spacer and a nested metadata column follow only when
 * the node has layout metadata. Each child sits in its own enterScope/exitScope pair, and each
 * pair uses a different number.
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
import elnovia.ui.core.LayoutNodeMeta
import elnovia.ui.core.metaSpacer

internal class LayoutNodeDetailsColumnContent(
    private val item: LayoutNode,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        // The column scope is cast to ElnoviaContext once, before anything is drawn, and a scope
        // of another type throws ClassCastException here.
        Runtime.enterScope(column as ElnoviaContext, 1005)
        column.UiText("Name:" + item.debugName)
        Runtime.exitScope(column)
        Runtime.enterScope(column, 1006)
        column.UiText("ID: " + item.id)
        Runtime.exitScope(column)
        Runtime.enterScope(column, 1007)
        column.UiText("Size: " + item.size)
        Runtime.exitScope(column)
        Runtime.enterScope(column, 1008)
        // When the node has no coordinates, the safe call gives null and the row reads "Position:
        // null".
        column.UiText("Position: " + item.coordinates?.positionInParent())
        Runtime.exitScope(column)
        Runtime.enterScope(column, 1009)
        column.UiText("Pointer Input Filter: " + item.pointerInputFilter)
        Runtime.exitScope(column)
        Runtime.enterScope(column, 1010)
        column.UiText("Parent: " + item.parent)
        Runtime.exitScope(column)
        val layoutMeta: LayoutNodeMeta? = item.meta?.meta
        if (layoutMeta == null) return
        Runtime.enterScope(column, 1011)
        column.metaSpacer()
        Runtime.exitScope(column)
        Runtime.enterScope(column, 1013)
        column.Column(content = Runtime.closure(arrayOf<Any?>(layoutMeta), LayoutNodeMetaColumnContent(layoutMeta)) as @Composable (ColumnScope) -> Unit)
        Runtime.exitScope(column)
    }
}
