package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.getRequired
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.impl.test.TestNodeEntityType
import fleet.common.run.impl.test.producedBy
import fleet.kernel.SharedChangeScope

/**
 * Creates a new child of the given node.
 *
 * The child takes the first parts of the parent's original and current keys, the parent's tree,
 * and the parent's producer unless another one is given.
 */
internal class TestNodeModifierApiTestNodeModifierAddChildClosure1x1(
  private val node: TestNodeEntity,
  private val id: LocalTestId,
  private val type: TestNodeType,
  private val producedBy: RunNodeEntity?,
) : (SharedChangeScope) -> TestNodeEntity {
  override fun invoke(withKey: SharedChangeScope): TestNodeEntity {
    // Both keys keep the parent's first element and replace the second with the new id, so
    // siblings differ only by id.
    return withKey.new(TestNodeEntityType) {
      // getRequired fails if the parent lacks either key, so the parent must be fully initialized.
      val parentOriginalKey = node.getRequired(TestNodeEntityType.originalKey)
      it[TestNodeEntityType.originalKey] = parentOriginalKey.first to id
      val parentCurrentKey = node.getRequired(TestNodeEntityType.currentKey)
      it[TestNodeEntityType.currentKey] = parentCurrentKey.first to id
      it[TestNodeEntityType.type] = type
      // The explicit producer wins, and a null producer falls back to the parent's.
      it[TestNodeEntityType.producedBy] = (producedBy ?: node.producedBy)
      it[TestNodeEntityType.tree] = node.tree
    }
  }
}
