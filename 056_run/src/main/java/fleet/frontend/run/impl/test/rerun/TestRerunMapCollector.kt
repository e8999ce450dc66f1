/*
 * Treats each emitted value as a TestNodeRunTaskResolver and asks it which RunTasks under the
 * parent task cover the given nodes. The answer is flattened into a flow of task/node pairs, and
 * that flow is sent downstream as one element per resolver.
 */
package fleet.frontend.run.impl.test.rerun

import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.toProtocol
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.protocol.run.RunTask
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asFlow

/**
 * Maps the resolved nodes to their RunTasks and emits the result to the downstream
 */
class TestRerunMapCollector<T>(
  private val downstream: FlowCollector<Flow<Pair<RunTask, TestNodeEntity>>>,
  private val parentRunTask: RunTask,
  private val nodes: Set<TestNodeEntity>,
  private val projectRoot: SharedProjectRootEntity,
) : FlowCollector<T> {
  /**
   * Every emitted value must be a TestNodeRunTaskResolver; the type parameter T does not enforce
   * this.
   */
  override suspend fun emit(value: T) {
    // A project root that no longer exists is passed as null.
    val resolved =
      (value as TestNodeRunTaskResolver).findTestRunTasks(parentRunTask, nodes, projectRoot.takeIfExists()?.let(SharedProjectRootEntity::toProtocol))
    logger.trace {
      "Resolver $value returned ${resolved.size} tasks for ${resolved.values.sumOf(Set<*>::size)} nodes (${resolved.values.flatten().size} deduplicated)"
    }
    // For {A→{n1,n2}, B→{n3}} this yields (A,n1), (A,n2), (B,n3); a node found under two tasks
    // appears in two pairs.
    downstream.emit(resolved.entries.flatMap { (key, set) -> set.map { key to it } }.asFlow())
  }
}
