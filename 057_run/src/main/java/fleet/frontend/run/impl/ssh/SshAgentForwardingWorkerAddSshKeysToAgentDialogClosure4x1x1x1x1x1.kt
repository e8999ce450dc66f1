/*
 * Supplies the inverse predicate, returning true when byEntityType finds at least one DialogEntity
 * entity.
 */
package fleet.frontend.run.impl.ssh

import com.jetbrains.rhizomedb.byEntityType

import fleet.frontend.layout.DialogEntity

@Suppress("FrontendBlockingContext")
internal object SshAgentForwardingWorkerAddSshKeysToAgentDialogClosure4x1x1x1x1x1 : () -> Boolean {
  override fun invoke(): Boolean {
    return byEntityType(DialogEntity::class).isNotEmpty()
  }
}
