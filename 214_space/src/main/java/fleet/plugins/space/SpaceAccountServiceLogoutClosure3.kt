/*
 * Function object that deletes the account entity in the change scope it is given.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.ChangeScope

internal class SpaceAccountServiceLogoutClosure3(val account: SpaceAccount) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.delete(account)
  }
}
