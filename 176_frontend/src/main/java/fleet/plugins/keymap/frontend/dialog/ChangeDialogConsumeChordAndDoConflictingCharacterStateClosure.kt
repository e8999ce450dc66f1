/*
 * Initial-value supplier for the conflicting-character state, which starts as null, meaning no
 * conflict.
 */
package fleet.plugins.keymap.frontend.dialog

internal object ChangeDialogConsumeChordAndDoConflictingCharacterStateClosure : () -> String? {
  override fun invoke(): String? = null
}
