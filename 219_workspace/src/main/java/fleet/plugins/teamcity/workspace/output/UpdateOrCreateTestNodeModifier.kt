/*
 * Applies a node modifier to the test node with the given id in the visitor's tree. If the tree
 * lacks that node, it creates it under the given parent instead. Both paths go through
 * modifyTestNode on the shared change scope.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.findNode
import fleet.common.run.api.test.findNodeOrNull
import fleet.kernel.SharedChangeScope
import fleet.workspace.run.api.test.TestNodeModifier
import fleet.workspace.run.api.test.modifyTestNode

internal class UpdateOrCreateTestNodeModifier(
    private val visitor: FleetServiceMessageVisitor,
    private val id: LocalTestId,
    private val modifier: TestNodeModifier.() -> Unit,
    private val parentId: LocalTestId,
    private val type: TestNodeType,
) : (SharedChangeScope) -> Unit {

    override fun invoke(scope: SharedChangeScope) {
        val existingNode = visitor.tree.findNodeOrNull(id)
        if (existingNode != null) {
            scope.modifyTestNode(existingNode, modifier)
        }
        else {
            // Unlike the lookup above, this one is not null-tolerant, so the parent must already
            // be in the tree.
            val parentNode = visitor.tree.findNode(parentId)
            val addChild = UpdateOrCreateTestNodeAddChildModifier(id, type, modifier)
            scope.modifyTestNode(parentNode, addChild)

        }
    }
}
