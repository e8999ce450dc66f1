/*
 * Scores a block against an execution-unit state with matchLevel. The block offset is made
 * absolute by adding startOffset, and the last flag is set only for blocks.lastIndex. Both indices
 * must be in range.
 */
package fleet.frontend.run.impl.terminal

import andel.text.Text

internal class TerminalBlockStoreUpdateClosure6(
  private val blocks: List<TerminalBlock>,
  private val sortedStates: List<ExecutionUnitState>,
  private val newText: Text,
  private val startOffset: Int,
) : (Int, Int, Int) -> Int {
  override fun invoke(blockOffset: Int, blockIdx: Int, stateIdx: Int): Int {
    return matchLevel(
      blocks[blockIdx],
      sortedStates[stateIdx],
      newText,
      startOffset + blockOffset,
      blockIdx == blocks.lastIndex
    )
  }
}
