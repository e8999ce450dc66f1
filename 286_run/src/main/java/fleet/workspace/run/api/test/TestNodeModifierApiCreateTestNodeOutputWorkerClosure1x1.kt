/*
 * Reports whether a test node has no terminal output yet, meaning no terminal output entity refers
 * to it.
 */
package fleet.workspace.run.api.test

import com.jetbrains.rhizomedb.entities
import fleet.common.run.api.test.TestNodeEntity
import fleet.workspace.run.api.TerminalOutputEntity

internal object TestNodeModifierApiCreateTestNodeOutputWorkerClosure1x1 : (TestNodeEntity) -> Boolean {
  override fun invoke(testNode: TestNodeEntity): Boolean {
    val entitiesOutput = entities(TerminalOutputEntity.entityWithOutputAttr, testNode)
    return entitiesOutput.isEmpty()
  }
}
