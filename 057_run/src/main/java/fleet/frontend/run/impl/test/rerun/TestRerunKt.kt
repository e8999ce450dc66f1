/*
 * Reruns or debugs a chosen set of finished test nodes. rerunTestNodes narrows the selection and
 * marks it RUNNING. It then asks the resolvers of the parent run task's type, through
 * findTestRerunTasks, for run configurations that cover each node. Nodes that no resolver covers
 * become SKIPPED, with a possible warning. Each configuration is stopped, the descendants of its
 * nodes are reset, and it is started hidden along with a RerunTestNodeContextEntity that lists the
 * original nodes; that record is what keeps those nodes out of later reruns.
 */
package fleet.frontend.run.impl.test.rerun

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.fs.toProtocol
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.run.api.location
import fleet.common.run.api.root
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.ancestors
import fleet.common.run.api.withLocation
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.common.run.impl.test.testNodeRunTaskResolvers
import fleet.common.run.impl.test.producedBy
import fleet.common.run.impl.test.TestNodeEntityType
import fleet.common.run.impl.test.refreshAncestorNodeStates
import fleet.common.run.impl.test.traverse
import fleet.kernel.SharedChangeScope
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.runConfigNode
import fleet.frontend.run.api.stopConfigNode
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList

/**
 * Created on first use and named after RerunTestNodeContextEntity.
 */
internal val logger: KLogger by lazy { KLoggers.logger(RerunTestNodeContextEntity::class) }

suspend fun PluginScope.rerunTestNodes(nodes: Set<TestNodeEntity>, debug: Boolean) {
  logger.trace { "Started with ${nodes.size} nodes and debug: $debug" }
  // only top-most finished nodes that are not already part of a rerun
  val refinedNodesSet = nodes.filter { node ->
    node.ancestors(true).none { it in nodes } &&
    RerunTestNodeContextEntity.OriginalTestNodeEntitiesAttr.entityOnNonUniqueAttribute(node) == null &&
    node.status.terminal
  }.toSet()

  if (refinedNodesSet.isEmpty()) {
    change {
    }
    logger.warn { "Failed because all test nodes are already running." }
    return
  }

  logger.trace { "Updating state of ${refinedNodesSet.size} nodes to RUNNING" }
  // Marks the nodes before the resolvers are queried, so the tree shows progress while tasks are
  // still being looked up.
  refinedNodesSet.updateState(TestingState.RUNNING, TestingState.NOT_STARTED)

  // On any failure, the nodes and their children are set to STOPPED so they do not stay RUNNING.
  val testConfigs = try {
    refinedNodesSet.findTestRerunTasks()
  }
  catch (t: Throwable) {
    saga {
      refinedNodesSet.updateState(TestingState.STOPPED, TestingState.STOPPED)
    }
    // If the coroutine was cancelled, this throws and the return leaves without logging an error.
    currentCoroutineContext().ensureActive()
    logger.error(t) { "Failed to obtain rerun tasks" }
    return
  }

  val resolvedTestNodes = testConfigs.values.flatten()
    .toSet()
  // Nodes that no resolver returned a task for.
  val missedNodes = refinedNodesSet.filterNot { it in resolvedTestNodes }

  if (missedNodes.isNotEmpty()) {
    handleUnresolvableTests(missedNodes, debug)
  }

  logger.trace { "Obtained ${testConfigs.size} test task configs" }

  for ((runConfig, associatedNodes) in testConfigs) {
    logger.trace { "Running ${runConfig.name} for ${associatedNodes.size} nodes" }
    // Stops any run of this configuration that is already going before it is started again.
    stopConfigNode(runConfig)

    // Only the descendants are reset; the nodes themselves stay RUNNING, as set above.
    change {
      shared {
        for (node in associatedNodes) {
          node.setChildTestingState(TestingState.NOT_STARTED)
        }
      }
    }

    runConfigNode(runConfig, debug, RunOrigin.RESTART_TEST, false) { request ->
      request.hidden = true
      // OriginalRunNodeEntityAttr is taken from the first node's tree only, since
      // findTestRerunTasks resolves the whole set against the first node's tree.
      val rerunTestNodeContext = new(RerunTestNodeContextEntity) {
        it[RerunTestNodeContextEntity.OriginalRunNodeEntityAttr] = associatedNodes.first().tree.producedBy.root
        it[RerunTestNodeContextEntity.RunTaskRequestEntityAttr] = request
      }
      for (node in associatedNodes) {
        // Linking each node here makes the filter at the top reject it while this context exists.
        add(rerunTestNodeContext, RerunTestNodeContextEntity.OriginalTestNodeEntitiesAttr, node)
      }
    }
  }
}

private suspend fun PluginScope.handleUnresolvableTests(missedNodes: Collection<TestNodeEntity>, debugState: Boolean) {
  logger.warn { "${missedNodes.size} test nodes could not be resolved" }
  // Both the node and all its descendants become SKIPPED.
  missedNodes.updateState(TestingState.SKIPPED, TestingState.SKIPPED)

  // Skips the notification when every missed node already has a notification about it (its payload is the node, or
  // the nodes it was shown for include it).
  val hasUnnotified = missedNodes.any { node ->
    NotificationEntity.all().none { notification ->
      val payload = notification.payload
      payload == node || (payload as? Collection<*>)?.contains(node) == true
    }
  }

  if (!hasUnnotified) return

  // The warning offers to retry the skipped tests or to rerun the whole configuration.
  change(TestRerunHandleUnresolvableTestsClosure4(missedNodes, this, debugState))
}

/**
 * Needs a non-empty set, since first() throws on an empty one. Maps each rerun configuration to
 * the nodes of this set that it runs.
 */
suspend fun Set<TestNodeEntity>.findTestRerunTasks(): Map<RunTaskConfigEntity, Set<TestNodeEntity>> {
  val firstNode = first()
  val tree = firstNode.tree
  val parentRunTask = tree.runTask
  val projectRoot = parentRunTask.location()
  val flow = parentRunTask.type.testNodeRunTaskResolvers.asFlow().map { resolver ->
    // A project root that no longer exists is passed as null; each task is paired with every node it runs.
    val resolved = resolver.findTestRunTasks(parentRunTask, this, projectRoot?.takeIfExists()?.toProtocol())
    logger.trace { "Resolver $resolver returned ${resolved.size} tasks for ${resolved.values.sumOf(Set<*>::size)} nodes" }
    // Flattens each task's nodes into (task, node) pairs; flattenConcat collects the resolvers one
    // after another, in list order.
    resolved.entries.flatMap { (task, nodes) -> nodes.map { task to it } }.asFlow()
  }.flattenConcat().filter {
    // Drops pairs for nodes that were not asked for.
    it.second in this
  }
  // distinctBy keeps the first task seen for each node, so an earlier resolver wins. For example,
  // if A gives T1 for {n1, n2} and B gives T2 for {n2, n3}, the result is T1 to {n1, n2} and T2 to
  // {n3}. In the merged maps, the task's own entries override the parent's for equal keys.
  return flow.toList().distinctBy { it.second }.groupBy({ it.first }, { it.second }).mapKeys { (runTask, _) ->
    val patchedRunTask = runTask.copy(
      environment = (parentRunTask.environment + runTask.environment),
      meta = parentRunTask.meta + runTask.meta
    ).withLocation(projectRoot)
    // The root is passed as null when it no longer exists.
    patchedRunTask.getOrCreateRunTaskConfiguration(projectRoot?.takeIfExists(), tree)
  }.mapValues { (_, values) ->
    values.toSet()
  }
}

private suspend fun Iterable<TestNodeEntity>.updateState(
  selfState: TestingState,
  childrenState: TestingState,
) {
  // One shared change updates every node, so there is a single transaction for the whole set.
  change {
    shared {
      for (entity in this@updateState) {
        entity.setTestingState(selfState)
        entity.setChildTestingState(childrenState)
      }
    }
  }
}

/**
 * Gives this node [state], and its ancestors the states that follow from their children's.
 */
context(scope: SharedChangeScope)
private fun TestNodeEntity.setTestingState(state: TestingState) {
  scope.set(this, TestNodeEntityType.status, state)
  // Ancestors are recomputed from the parent upward; a root node has none.
  parent?.let { scope.refreshAncestorNodeStates(it) }
}

/**
 * Gives every node below this one [state]; this node keeps its own.
 */
context(scope: SharedChangeScope)
private fun TestNodeEntity.setChildTestingState(state: TestingState) {
  for (node in traverse()) {
    // traverse also yields this node, and this check skips it.
    if (node != this) scope.set(node, TestNodeEntityType.status, state)
  }
}
