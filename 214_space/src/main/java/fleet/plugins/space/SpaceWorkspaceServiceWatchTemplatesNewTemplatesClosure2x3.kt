/*
 * A database change that marks the account's templates as not loaded by setting
 * templatesLoadedAttr to false.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.ChangeScope

class SpaceWorkspaceServiceWatchTemplatesNewTemplatesClosure2x3(private val account: SpaceAccount) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.set(account, SpaceAccount.templatesLoadedAttr, false)
  }
}
