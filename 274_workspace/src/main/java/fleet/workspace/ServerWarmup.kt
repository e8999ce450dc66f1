/*
 * Runs a one-shot server warmup and then quits the dock with exit code 0. Project roots come from
 * the caller or are discovered from hosts within a time limit. Provider warmup runs while the code
 * waits for every provider/root pair, root statuses are written to a builder, and every warmup
 * task launcher then runs on each matching terminal root. printProjectRootsStatuses reads a
 * snapshot of the last known database.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entities
import fleet.api.ProjectRootStatus
import fleet.api.isTerminal
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.toProtocol
import fleet.common.topology.Host
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.each
import fleet.common.warmup.WarmupTaskLauncher
import fleet.dock.api.DockExit
import fleet.kernel.deprecatedUid
import fleet.kernel.lastKnownDb
import fleet.kernel.rete.collect
import fleet.kernel.transactor
import fleet.kernel.withEntities
import fleet.util.async.use
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

suspend fun warmup(warmupProviders: Set<String>, predefinedProjectRoots: Set<String>) {
  println("*** Warming Up. Predefined roots: $predefinedProjectRoots ***")

  // Pairs every provider with every root: 2 providers and 3 roots give 6 tasks. With no predefined
  // roots, discovery runs again for each provider.
  val expectedRootsToBeReady = warmupProviders.flatMap { warmupProvider ->
    (predefinedProjectRoots.takeIf { it.isNotEmpty() } ?: discoverProjectRoots()).map { projectRoot ->
      WarmupTask(warmupProvider, projectRoot)
    }
  }

  coroutineScope {
    val job = this@coroutineScope.launch {
      warmProviders(warmupProviders)
    }
    job.use {
      awaitExpectedRoots(expectedRootsToBeReady)
    }
  }

  val builder = StringBuilder()
  printProjectRootsStatuses(warmupProviders, true, builder)

  runWarmupTasks(warmupProviders)

  println("*** Warmup Finished ***")

  // The `!!` throws if the coroutine context has no DockExit element.
  currentCoroutineContext()[DockExit]!!.quit(0)
}

private suspend fun runWarmupTasks(warmupProviders: Set<String>) {
  // Keeps only roots whose status is terminal and whose provider matches a requested name by uid
  // id or presentable name.
  val warmupProjectRoots = SharedProjectRootStatusEntity.all()
    .filter { it.status.isTerminal }
    .filter { it.provider.let { provider -> warmupProviders.contains(provider.deprecatedUid().id) || warmupProviders.contains(provider.providerPresentableName) } }
    .map { it.root }

  val warmupTaskLaunchers = WarmupTaskLauncher.all().toTypedArray()

  // Distinct addresses mean a root reported by two providers is warmed once.
  val roots = warmupProjectRoots.map { it.fileAddress }.distinct()
  for (projectRoot in roots) {
    // Launchers run one after another, and each flow is collected to completion before the next
    // starts.
    for (warmupTaskLauncher in warmupTaskLaunchers) {
      withEntities(warmupTaskLauncher) {
        println("*** Warming-up by $warmupTaskLauncher in ${projectRoot.display()} ***")
        warmupTaskLauncher.launch(projectRoot).collect(WarmupCollector)
        println("*** Warming-up by $warmupTaskLauncher finished ***")
      }
    }
  }
}

private suspend fun discoverProjectRoots() : Set<String> {
  val timeout = 60.seconds
  println("*** Warmup. Discovering project roots for $timeout ***")
  val projectRoots = buildSet {
    // On timeout, withTimeoutOrNull returns null, and the set keeps whatever roots were collected
    // before then.
    withTimeoutOrNull(timeout) {
      collect(
        each(Host),
        hostRootCollector(this@buildSet)
      )
    }
  }

  // Fails with IllegalStateException when nothing was found within the time limit.
  check(projectRoots.isNotEmpty()) { "*** Warmup. Cannot find any project roots to warm up ***" }
  println("*** Warmup. Discovered projects: ${projectRoots.joinToString()} ***")
  return projectRoots
}

internal suspend fun printProjectRootsStatuses(warmupProviders: Set<String>, includeTerminated: Boolean, stringBuilder: StringBuilder) {
  // asOf pins every read below to one database snapshot, so statuses stay consistent while
  // printing.
  asOf(transactor().lastKnownDb) {
    val providers = ServiceProviderEntity.all()
      .filter {
        warmupProviders.contains(it.providerPresentableName) || warmupProviders.contains(it.deprecatedUid().id)
      }
    providers.forEach { provider ->
      val statuses = SharedProjectRootStatusEntity.providerAttr.entities(provider)
      stringBuilder.appendLine("\t${provider.providerPresentableName} [${provider.deprecatedUid()}]:")
      // With includeTerminated false, only roots still in progress are listed.
      statuses.filter { includeTerminated || !it.status.isTerminal }
        .forEach { status ->
          val description = when (val s = status.status) {
            ProjectRootStatus.Ready -> "READY"
            ProjectRootStatus.Ignored -> "IGNORED"
            ProjectRootStatus.Opening -> "OPENING"
            is ProjectRootStatus.Failed -> "FAILED: ${s.reason}"
            is ProjectRootStatus.Configuring -> "CONFIGURING: ${s.description}"
          }
          stringBuilder.appendLine("\t\t${status.root.fileAddress.path.joinToString()} [${status.root.tag.label} ${status.root.toProtocol().meta}]: $description")
        }
    }
  }
}
