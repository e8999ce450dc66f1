/*
 * Looks up, per task type, the registered resolvers for locating and rerunning test nodes,
 * dropping any entry that needs smart mode unless smart mode is running. A test node's location is
 * found by asking its run task type's location resolvers in turn until one returns a known
 * location. The remaining properties report whether every registered resolver requires smart mode,
 * and whether a rerun resolver is registered.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.Location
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

private val TaskType.testNodeLocationResolvers: List<TestNodeLocationResolver>
  get() {
    val testNodeLocationResolverEntities = lookup(TestNodeLocationResolverEntity::taskType, this)
    // Entries with requiresSmartMode set survive only while smartModeState() is RUNNING; others
    // are always kept.
    return testNodeLocationResolverEntities
      .filter { !it.requiresSmartMode || smartModeState() == SmartModeState.RUNNING }
      .map { it.resolver }
  }

val TaskType.testNodeRunTaskResolvers: List<TestNodeRunTaskResolver>
  get() {
    val testRunTaskResolverEntities = lookup(TestNodeRunTaskResolverEntity::taskType, this)
    return testRunTaskResolverEntities
      .filter { !it.requiresSmartMode || smartModeState() == SmartModeState.RUNNING }
      .map { it.resolver }
  }

suspend fun TestNodeEntity.findTestLocation(): Location {
  val runTask = tree.runTask
  // A run task without a location yields a null project root, which resolvers receive as-is.
  val projectRoot = runTask.location()?.toProtocol()
  val types = runTask.type.testNodeLocationResolvers
  // The flow is lazy, so resolvers after the first known location are never called; if every
  // resolver returns Unknown, Unknown is returned.
  return types
    .asFlow()
    .map { resolver -> resolver.findTestLocation(this@findTestLocation, projectRoot) }
    .firstOrNull { it != Location.Unknown }
  ?: Location.Unknown
}

val TaskType.navigateToTestRequiresSmartMode: Boolean
  get() = lookup(TestNodeLocationResolverEntity::taskType, this).all { it.requiresSmartMode }

val TaskType.testRerunRequiresSmartMode: Boolean
  get() = lookup(TestNodeRunTaskResolverEntity::taskType, this).all { it.requiresSmartMode }

val TaskType.supportsTestNodeRerun: Boolean
  get() = lookupOne(TestNodeRunTaskResolverEntity::taskType, this) != null
