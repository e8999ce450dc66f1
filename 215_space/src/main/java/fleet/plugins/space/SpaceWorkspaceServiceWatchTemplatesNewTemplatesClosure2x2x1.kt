/*
 * Records in the given change transaction that the account's templates are loaded, by writing true
 * to templatesLoadedAttr.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.ChangeScope

internal class SpaceWorkspaceServiceWatchTemplatesNewTemplatesClosure2x2x1(private val account: SpaceAccount) : (ChangeScope) -> Unit {
  override fun invoke(tx: ChangeScope) {
    tx[account, SpaceAccount.templatesLoadedAttr] = true
  }
}
