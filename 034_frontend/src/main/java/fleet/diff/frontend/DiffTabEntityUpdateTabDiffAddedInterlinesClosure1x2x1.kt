/*
 * Composable gutter action for one added interline. It builds a chunk from the left reader and
 * text toward the right editor, then shows an apply-left button for that chunk.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import andel.text.Text

import fleet.diff.common.DiffFragmentReader
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext

internal class DiffTabEntityUpdateTabDiffAddedInterlinesClosure1x2x1(
  val leftReader: DiffFragmentReader,
  val rightReader: DiffFragmentReader,
  val leftText: Text,
  val tab: DiffTab
) : @Composable (ElnoviaContext, Int) -> Unit {
  @Composable override fun invoke(cx: ElnoviaContext, interlineIndex: Int) {
    // The readers are passed left first here; the deleted-interline action swaps the order.
    val chunk = buildChunk(leftReader, rightReader, interlineIndex, leftText, tab.rightEditor.editor)
    cx.ApplyChunkIconButton(chunk, IconKeys.Vcs.applyLeft)
  }
}
