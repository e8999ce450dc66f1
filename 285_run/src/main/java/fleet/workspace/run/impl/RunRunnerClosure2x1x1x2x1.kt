/*
 * Inside a change, either deletes a new run node whose task request is gone, or links it in.
 * Linking adds the node to the config and ties request and node together. It then reuses or
 * creates a shared identity, keyed by navigation key, with the node as latest root, and runs a
 * further closure in part 2.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.add
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.SharedRunNodeIdentity
import fleet.common.run.api.getDefaultNavigationKey
import fleet.util.UID

internal class RunRunnerClosure2x1x1x2x1(
  private val runTaskRequestEntity: RunTaskRequestEntity,
  private val runNodeEntity: RunNodeEntity,
  private val config: RunConfigEntity?) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    if (!runTaskRequestEntity.exists()) {
      scope.delete(runNodeEntity)
    }
    else {
      config?.takeIf { it.exists() }?.nodes?.add(runNodeEntity)
      scope[runTaskRequestEntity, RunTaskRequestEntity.runNodeEntityAttr] = runNodeEntity

      // Uses the config's navigation key or else its default; with no config a random id is used,
      // so no existing identity can match.
      val key = config?.let {
        it.navigationKey ?: it.getDefaultNavigationKey()
      } ?: UID.random().id

      // reuse an existing identity for this key and point it at the new root node
      val identity = entity(SharedRunNodeIdentity.keyAttr, key)?.let {
        val old = it.latestRoot
        scope[it, SharedRunNodeIdentity.latestRootAttr] = runNodeEntity

        // A hidden request leaves the previous root node in place; a visible one deletes it.
        if (!runTaskRequestEntity.isHidden) {
          scope.delete(old)
        }
        it
      } ?: scope.withDefaultPart(2, RunRunnerClosure2x1x1x2x1x3(runNodeEntity, key))

      scope[runTaskRequestEntity, RunTaskRequestEntity.sharedRunNodeIdentityAttr] = identity

      scope.withDefaultPart(2, RunRunnerClosure2x1x1x2x1x4(runNodeEntity, runTaskRequestEntity))
    }
  }
}
