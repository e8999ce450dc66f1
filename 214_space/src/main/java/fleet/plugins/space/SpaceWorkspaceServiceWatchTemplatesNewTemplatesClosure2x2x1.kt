/*
 * A database change that marks the account's templates as loaded by setting templatesLoadedAttr to
 * true.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.ChangeScope

class SpaceWorkspaceServiceWatchTemplatesNewTemplatesClosure2x2x1(private val account: SpaceAccount) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.set(account, SpaceAccount.templatesLoadedAttr, true)
  }
}
