/*
 * Declares a dialog entity holding an optional prompt and a deferred that receives the entered
 * string.
 */
package fleet.ssh.frontend.dialog

import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import kotlinx.coroutines.CompletableDeferred

public interface PasswordChangeRequestDialog : DialogEntity {
  public var prompt: String?
  public var deferred: CompletableDeferred<String>
}
