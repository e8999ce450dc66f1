/*
 * When invoked, creates a shared TerraformLsNotAvailable notification request in the given change
 * scope.
 */
package fleet.plugins.terraform.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.newShared
import fleet.plugins.terraform.common.TerraformNotificationRequest

internal object TerraformLsFindExecutableClosure3x1 : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.newShared(TerraformNotificationRequest.TerraformLsNotAvailable::class)
  }
}
