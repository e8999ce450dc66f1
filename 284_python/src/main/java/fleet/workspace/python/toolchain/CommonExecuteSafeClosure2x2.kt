/*
 * Returns true when the toolchain error notification no longer exists or is marked as waiting for
 * a retry.
 */
package fleet.workspace.python.toolchain

import com.jetbrains.rhizomedb.exists
import fleet.python.common.PythonToolchainErrorNotification

internal class CommonExecuteSafeClosure2x2(private val notification: PythonToolchainErrorNotification) : () -> Boolean {
  override fun invoke(): Boolean = !notification.exists() || notification.waitingForRetry
}
