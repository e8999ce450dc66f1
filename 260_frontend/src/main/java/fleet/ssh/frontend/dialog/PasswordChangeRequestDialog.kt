/*
 * Dialog entity holding an optional prompt and the deferred a caller awaits for a string.
 */
package fleet.ssh.frontend.dialog

import fleet.frontend.layout.LegacyDialogEntity
import kotlinx.coroutines.CompletableDeferred

interface PasswordChangeRequestDialog : LegacyDialogEntity {
  var prompt: String?
  var deferred: CompletableDeferred<String>
}
