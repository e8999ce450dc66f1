/*
 * Composable gutter action for one deleted interline, mirroring the added case. It builds a chunk
 * from the right reader and text toward the left editor and shows an apply-right button.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import andel.text.Text

import fleet.diff.common.DiffFragmentReader
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext

internal class DiffTabEntityUpdateTabDiffDeletedInterlinesClosure1x2x1(
  val rightReader: DiffFragmentReader,
  val leftReader: DiffFragmentReader,
  val rightText: Text,
  val tab: DiffTab
) : @Composable (ElnoviaContext, Int) -> Unit {
  @Composable override fun invoke(cx: ElnoviaContext, interlineIndex: Int) {
    val chunk = buildChunk(rightReader, leftReader, interlineIndex, rightText, tab.leftEditor.editor)
    cx.ApplyChunkIconButton(chunk, IconKeys.Vcs.applyRight)
  }
}
