/*
 * Inside a shared change, returns the one error notification keyed by an executable's address. If
 * it already exists, its title and description are updated; otherwise a new one is created. Both
 * branches reset waitingForRetry to false, so a check that treats that flag as pending sees the
 * error as active again.
 */
package fleet.workspace.python.toolchain

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.common.notifications.initSharedNotification
import fleet.kernel.shared
import fleet.python.common.PythonToolchainErrorNotification

internal class CommonExecuteSafeNotificationClosure2x1(private val executable: FileAddress,
                                                       private val title: String,
                                                       private val desc: String) : (ChangeScope) -> PythonToolchainErrorNotification {
  override fun invoke(change: ChangeScope): PythonToolchainErrorNotification = change.shared {
    // lookupOne yields null when no notification carries this address, which sends control to the
    // creation branch below.
    val notificationInFlow = lookupOne(PythonToolchainErrorNotification::executableAddress, executable)
    notificationInFlow?.let {
      it.title = this@CommonExecuteSafeNotificationClosure2x1.title
      it.description = this@CommonExecuteSafeNotificationClosure2x1.desc
      // Clearing the flag makes the reused notification show a fresh failure instead of a pending
      // retry.
      it.waitingForRetry = false
      it
    }
    // A new notification is created only when none was found above, so each executable keeps a
    // single entity.
    ?: new(PythonToolchainErrorNotification::class) {
      this.initSharedNotification()
      this.title = this@CommonExecuteSafeNotificationClosure2x1.title
      this.description = this@CommonExecuteSafeNotificationClosure2x1.desc
      this.executableAddress = this@CommonExecuteSafeNotificationClosure2x1.executable
      this.waitingForRetry = false
    }
  }
}
