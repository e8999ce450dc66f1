/*
 * Holds the mutable state of a keyboard-interactive dialog entity: optional name and instruction,
 * prompts, per-prompt echo flags, and a deferred that returns the answers.
 */
package fleet.ssh.frontend.dialog

import fleet.frontend.layout.LegacyDialogEntity
import kotlinx.coroutines.CompletableDeferred

interface KeyboardInteractiveDialog : LegacyDialogEntity {
  var name: String?
  var instruction: String?
  var prompts: List<String>
  var echo: List<Boolean>
  var deferred: CompletableDeferred<List<String>>
}
