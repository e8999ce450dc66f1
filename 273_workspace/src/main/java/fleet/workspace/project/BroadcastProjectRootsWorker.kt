package fleet.workspace.project

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Follows every project roots hook service: one job streams each hook's root statuses to its provider,
 * the other keeps the hook told of the roots; both run until cancelled.
 */
internal suspend fun broadcastProjectRootsWorker() {
  coroutineScope {
    launch(block = ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x1())
    launch(block = ProjectRootsWorkerBroadcastProjectRootsWorkerClosure2x2())
  }
}
