/*
 * Starts a pending run request on the supervisor scope and records the resulting run node in the
 * database. Requests that no longer exist, already have a node or carry an error are skipped.
 * Otherwise the config and task are read from the request, the task goes to runTask, and a single
 * change transaction then links the node to the request, its config, a shared identity keyed by
 * navigation key, and a new terminal owner.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.SharedRunNodeIdentity
import fleet.common.run.api.getDefaultNavigationKey
import fleet.common.run.impl.TerminalOwnerEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.protocol.run.RunTask
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RunRunnerClosure2x1(
  private val supervisor: CoroutineScope,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope, RunTaskRequestEntity) -> Unit {
  override suspend fun invoke(launchScope: CoroutineScope, runTaskRequestEntity: RunTaskRequestEntity): Unit {
    // The work runs on the supervisor scope, so invoke returns as soon as the coroutine is
    // launched and does not wait for the run to start.
    supervisor.launch {
      // These three guards make a request run at most once: a request with a node has already run,
      // and one with an error is not retried.
      if (!runTaskRequestEntity.exists()) return@launch
      if (runTaskRequestEntity.runNodeEntity != null) return@launch
      if (runTaskRequestEntity.error != null) return@launch
      val (config: RunConfigEntity?, task: RunTask) =
        withEntities(runTaskRequestEntity, body = RunRunnerClosure2x1x1x1(runTaskRequestEntity))
      // This call suspends, so the request may be deleted before the transaction below runs.
      val runNodeEntity = runTask(task, pluginScope)
      withEntities(runNodeEntity) {
        change {
          // If the request disappeared while the task was starting, the new node is deleted so
          // that no node remains without its request.
          if (!runTaskRequestEntity.exists()) {
            runNodeEntity.delete()
          }
          else {
            // The config may also have been deleted in the meantime; takeIf skips linking the node
            // to a config that no longer exists.
            config?.takeIf { it.exists() }?.nodes?.add(runNodeEntity)

            runTaskRequestEntity[RunTaskRequestEntity.runNodeEntityAttr] = runNodeEntity

            // prefer the config's navigation key, fall back to a random one
            val nodeIdentityKey = config?.let { it.navigationKey ?: it.getDefaultNavigationKey() } ?: UID.random().id

            // If an identity with this key already exists it is reused, and its latest root moves
            // to the new node; otherwise a new identity is created in part 2.
            runTaskRequestEntity[RunTaskRequestEntity.sharedRunNodeIdentityAttr] =
              SharedRunNodeIdentity.keyAttr.entity(nodeIdentityKey)?.apply {
                // an identity with this key already exists: make the new node its latest root
                val old = latestRoot
                this[SharedRunNodeIdentity.latestRootAttr] = runNodeEntity
                // A hidden request keeps the previous root node, while a visible one deletes it so
                // that the new run replaces it.
                if (!runTaskRequestEntity.isHidden) {
                  old.delete()
                }
              } ?: withDefaultPart(2, RunRunnerClosure2x1x1x2x1x3(runNodeEntity, nodeIdentityKey))

            // terminal owner for the run node
            withDefaultPart(2) {
              // The terminal owner starts at zero columns, zero rows and a zero clear timestamp,
              // and is owned by whoever made the request.
              new(TerminalOwnerEntity) {
                it[TerminalOwnerEntity.terminalAttr] = runNodeEntity
                it[TerminalOwnerEntity.columnsAttr] = 0
                it[TerminalOwnerEntity.rowsAttr] = 0
                it[TerminalOwnerEntity.clearTimestampAttr] = 0L
                it[TerminalOwnerEntity.ownerAttr] = runTaskRequestEntity.requestor
              }
            }
          }
        }
      }
    }
  }
}
