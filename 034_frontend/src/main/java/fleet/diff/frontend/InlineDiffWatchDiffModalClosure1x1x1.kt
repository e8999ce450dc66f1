/*
 * Supplies the modal's old and new document texts as a pair, each null when absent.
 */
package fleet.diff.frontend

import andel.text.Text

internal class InlineDiffWatchDiffModalClosure1x1x1(private val diffModal: DiffModalEntity) : () -> Pair<Text?, Text?> {
  override fun invoke(): Pair<Text?, Text?> = (diffModal.diff?.oldDocument?.text to diffModal.diff?.document?.text)
}
