/*
 * Wraps a conflict in single quotes, so x becomes 'x'.
 */
package fleet.plugins.keymap.frontend.dialog

internal object ChangeDialogTwoPartsWarningConflictsPartClosure : (String) -> CharSequence {
  override fun invoke(conflict: String): CharSequence = "'$conflict'"
}
