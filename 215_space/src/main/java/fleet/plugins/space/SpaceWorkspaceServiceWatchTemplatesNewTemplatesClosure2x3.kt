/*
 * Clears the account's templates-loaded flag by writing false to templatesLoadedAttr within the
 * change transaction it is invoked with.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.ChangeScope

internal class SpaceWorkspaceServiceWatchTemplatesNewTemplatesClosure2x3(private val account: SpaceAccount) : (ChangeScope) -> Unit {
  override fun invoke(tx: ChangeScope) {
    tx[account, SpaceAccount.templatesLoadedAttr] = false
  }
}
