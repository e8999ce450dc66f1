/*
 * Walks down from the root while the current node has exactly one running non-test-case child,
 * returning the deepest node reached, or the root itself.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState

internal fun findMostInnerSingleRunningSuite(tree: TestTreeEntity): TestNodeEntity {
  return generateSequence(tree.root) { suite ->
    suite.childNodes.singleOrNull { it.status == TestingState.RUNNING && it.type != TestNodeType.TEST_CASE }
  }.last()
}
