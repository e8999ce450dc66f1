/*
 * Node modifier that, applied to a parent node, adds a child with the stored id and type and runs
 * the stored modifier on the new child.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeType
import fleet.workspace.run.api.test.TestNodeModifier

internal class UpdateOrCreateTestNodeAddChildModifier(
    private val id: LocalTestId,
    private val type: TestNodeType,
    private val modifier: (TestNodeModifier) -> Unit,
) : (TestNodeModifier) -> Unit {
    override fun invoke(node: TestNodeModifier) {
        node.addChild(id = id, type = type, modifier = modifier)
    }
}
