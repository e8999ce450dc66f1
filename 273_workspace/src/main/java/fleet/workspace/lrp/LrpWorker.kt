package fleet.workspace.lrp

import fleet.common.lrp.LrpTask
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.waitForNotNull
import fleet.rpc.client.durable
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.withContext

/**
 * Holds the logger for this package's worker code.
 */
private object LrpWorker {
  val logger: KLogger = KLoggers.logger(LrpWorker::class)
}

/**
 * Hands every [LrpTask] entity to the long running task runner of its host: the task is added to the
 * runner's hook when the entity appears and removed from it when the entity goes away.
 */
fun ContributionScope.longRunningProcessesWorkers() {
  worker("long running processes") {
    launchOnEachEntity<LrpTask> { task ->
      val id = task.id
      val arguments = task.arguments
      val hostId = task.hostId
      val runner = waitForNotNull { LongRunningTaskRunner.lookup(hostId) }
      try {
        durable {
          if (id !in runner.lrpHook.runningProcesses()) {
            LrpWorker.logger.info { "starting long running task $id on $hostId" }
            runner.lrpHook.add(id, arguments)
          }
        }
        awaitCancellation()
      }
      finally {
        withContext(NonCancellable) {
          LrpWorker.logger.info { "removing long running task $id from $hostId" }
          runCatching { runner.lrpHook.remove(id) }
        }
      }
    }
  }
}
