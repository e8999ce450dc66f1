/*
 * Picks the test-node resolvers registered in the entity database for a task type and uses them to
 * locate tests and report whether navigation and rerun are possible. Each query looks up resolver
 * entities by their task-type attribute. The resolver lists drop any entry that requires smart
 * mode unless the smart mode state is RUNNING.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.api.Location
import fleet.api.ProjectRoot
import fleet.common.fs.toProtocol
import fleet.common.run.api.location
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeLocationResolver
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.protocol.run.TaskType

import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

// Resolvers that need smart mode are skipped while smart mode is not running.
private val TaskType.testNodeLocationResolvers: List<TestNodeLocationResolver>
  get() {
    // smartModeState() is read inside the filter for each resolver. A resolver that does not
    // require smart mode always passes.
    return entities(TestNodeLocationResolverEntity.taskTypeAttr, this)
      .filter { (it.requiresSmartMode && smartModeState() != SmartModeState.RUNNING).not() }.map { it.resolver }
  }

/**
 * Applies the same smart-mode filter as the location list above, but to rerun resolvers.
 */
val TaskType.testNodeRunTaskResolvers: List<TestNodeRunTaskResolver>
  get() {
    return entities(TestNodeRunTaskResolverEntity.taskTypeAttr, this)
      .filter { (it.requiresSmartMode && smartModeState() != SmartModeState.RUNNING).not() }.map { it.resolver }
  }

suspend fun TestNodeEntity.findTestLocation(): Location {
  val rootRunTask = tree.runTask
  val projectRoot: ProjectRoot? = rootRunTask.location()?.toProtocol()
  // Resolvers are tried in list order, and the flow stops at the first result other than
  // Location.Unknown, so later resolvers are never called. If there are no resolvers, or all
  // return Unknown, the result is Unknown.
  return rootRunTask.type.testNodeLocationResolvers.asFlow().map { it.findTestLocation(this, projectRoot) }
    .firstOrNull { it != Location.Unknown } ?: Location.Unknown
}

val TaskType.navigateToTestRequiresSmartMode: Boolean
  get() {
    val resolvers = entities(TestNodeLocationResolverEntity.taskTypeAttr, this)
    // Reads the unfiltered entities. all() on an empty list is true, so a task type with no
    // location resolvers reports that navigation requires smart mode.
    return resolvers.all { it.requiresSmartMode }
  }

val TaskType.testRerunRequiresSmartMode: Boolean
  get() {
    val resolvers = entities(TestNodeRunTaskResolverEntity.taskTypeAttr, this)
    // Same rule for rerun resolvers: it is also true when none are registered.
    return resolvers.all { it.requiresSmartMode }
  }

val TaskType.supportsTestNodeRerun: Boolean
  get() {
    // Only checks that at least one rerun resolver entity exists, whatever the smart mode state.
    val resolverEntity = entityOnNonUniqueAttribute(TestNodeRunTaskResolverEntity.taskTypeAttr, this)
    return resolverEntity != null
  }
