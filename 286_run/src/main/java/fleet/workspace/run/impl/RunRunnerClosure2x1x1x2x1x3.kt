/*
 * Invoked inside a change scope, creates a new SharedRunNodeIdentity entity whose latest root is
 * runNodeEntity and whose key is nodeIdentityKey, and returns it.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.SharedRunNodeIdentity

internal class RunRunnerClosure2x1x1x2x1x3(
  private val runNodeEntity: RunNodeEntity,
  private val nodeIdentityKey: String,
) : (ChangeScope) -> SharedRunNodeIdentity {
  override fun invoke(withDefaultPart: ChangeScope): SharedRunNodeIdentity =
    withDefaultPart.new(SharedRunNodeIdentity) {
      it.set(SharedRunNodeIdentity.latestRootAttr, runNodeEntity)
      it.set(SharedRunNodeIdentity.keyAttr, nodeIdentityKey)
    }
}
