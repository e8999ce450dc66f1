/*
 * Supplies a no-argument predicate that returns true only when byEntityType finds no DialogEntity
 * entities.
 */
package fleet.frontend.run.impl.ssh

import com.jetbrains.rhizomedb.byEntityType

import fleet.frontend.layout.DialogEntity

@Suppress("FrontendBlockingContext")
internal object SshAgentForwardingWorkerAddSshKeysToAgentClosure4x1x1x1x1x1 : () -> Boolean {
  override fun invoke(): Boolean {
    return byEntityType(DialogEntity::class).isEmpty()
  }
}
