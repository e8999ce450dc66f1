/*
 * Pairs a conflict diff with the current texts of its base and result editors, as a triple.
 */
package fleet.git.frontend

import andel.text.Text

internal object GitConflictUpdateConflictBaseResultDiffClosure2 : (GitConflictDiffEntity) -> Triple<GitConflictDiffEntity, Text, Text> {
  override fun invoke(it: GitConflictDiffEntity): Triple<GitConflictDiffEntity, Text, Text> =
    Triple(it, it.baseEditor.document.text, it.resultEditor.document.text)
}
