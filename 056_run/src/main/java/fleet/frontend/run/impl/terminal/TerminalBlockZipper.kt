/*
 * Wraps a rope zipper over terminal blocks so callers can move, edit and seek by block index,
 * execution-state index or character offset without passing TerminalBlockMetrics each time. Each
 * moving or editing method returns a new wrapper, so callers must keep the returned value. Seeking
 * scans rightward comparing accumulated metrics. insertTail appends blocks beside the last leaf,
 * and deletePrefix trims characters from the front, leaf by leaf.
 */
package fleet.frontend.run.impl.terminal

import andel.rope.Node
import andel.rope.Tree
import andel.rope.Zipper
import andel.rope.createNode
import andel.rope.data
import andel.rope.downToLastLeaf
import andel.rope.downToLeaf
import andel.rope.metrics
import andel.rope.nextLeafOrNull
import andel.rope.node
import andel.rope.prevLeafOrNull
import andel.rope.remove
import andel.rope.replace
import andel.rope.root
import andel.rope.scanRight
import andel.rope.up
import andel.text.Text

@JvmInline
value class TerminalBlockZipper(val zip: Zipper<TerminalBlockMetrics, TerminalBlockMetrics, TerminalBlock>) {
  fun data(): TerminalBlock = zip.data()
  val data: TerminalBlock get() = zip.data()
  fun node() = zip.node()
  fun root(): Tree<TerminalBlockMetrics, TerminalBlock> = zip.root(TerminalBlockMetrics)
  /**
   * The block's start offset in the text is the accumulated character count, so the zipper must be
   * on that block.
   */
  fun command(text: Text): String? = data().command(text, blockOffset = zip.acc.charCount)
  val acc: TerminalBlockMetrics get() = zip.acc

  fun replace(block: TerminalBlock): TerminalBlockZipper {
    return TerminalBlockZipper(zip.replace(block, TerminalBlockMetrics.calculateMetrics(block), TerminalBlockMetrics))
  }

  fun replace(block: Node<TerminalBlockMetrics>): TerminalBlockZipper {
    // The node's own metrics are reduced from its children's metrics.
    return TerminalBlockZipper(zip.replace(block, TerminalBlockMetrics.rf(block.metrics.toList()), TerminalBlockMetrics))
  }

  fun remove(): TerminalBlockZipper {
    return TerminalBlockZipper(zip.remove(TerminalBlockMetrics))
  }

  fun up(): TerminalBlockZipper? {
    return zip.up(TerminalBlockMetrics)?.let(::TerminalBlockZipper)
  }

  fun downToLeaf(): TerminalBlockZipper {
    return TerminalBlockZipper(zip.downToLeaf(TerminalBlockMetrics))
  }

  fun downToLastLeaf(): TerminalBlockZipper {
    return TerminalBlockZipper(zip.downToLastLeaf(TerminalBlockMetrics))
  }

  fun nextLeafOrNull(): TerminalBlockZipper? {
    return zip.nextLeafOrNull(TerminalBlockMetrics)?.let(::TerminalBlockZipper)
  }

  fun prevLeafOrNull(): TerminalBlockZipper? {
    return zip.prevLeafOrNull(TerminalBlockMetrics)?.let(::TerminalBlockZipper)
  }

  fun scanToBlock(blockIdx: Int): TerminalBlockZipper? {
    return scan(blockIdx, TerminalBlockMetrics::blockCount)
  }

  fun scanToExecutionState(executionStateIdx: Int): TerminalBlockZipper? {
    return scan(executionStateIdx, TerminalBlockMetrics::executionStatesCount)
  }

  fun scanToCharOffset(charOffset: Int): TerminalBlockZipper? {
    return scan(charOffset, TerminalBlockMetrics::charCount)
  }

  // Scans right to the node whose [acc, acc + metrics) range of the given metric contains value.
  private fun scan(value: Int, prop: (TerminalBlockMetrics) -> Int): TerminalBlockZipper? {
    // Example: with acc.charCount 10 and a 5-character block, the range is [10, 15), so offset 15
    // matches the next block instead.
    return zip.scanRight(TerminalBlockMetrics) {
      val lo = prop(it.acc)
      val hi = lo + prop(it.metrics())
      value < hi && lo <= value
    }?.let(::TerminalBlockZipper)
  }

  fun insertTail(blocks: List<TerminalBlock>): TerminalBlockZipper {
    // The parent of the last leaf is edited so the new blocks follow its existing children. up()
    // is null when the last leaf has no parent.
    val zipper = downToLastLeaf().up() ?: downToLastLeaf()
    val metrics = blocks.map(TerminalBlockMetrics::calculateMetrics).toTypedArray()
    val node = createNode(
      TerminalBlockMetrics,
      arrayOf(*zipper.node().children, *blocks.toTypedArray()),
      arrayOf(*zipper.node().metrics, *metrics))
    return zipper.replace(node)
  }

  fun deletePrefix(charsToRemove: Int): TerminalBlockZipper {
    var acc = 0
    var zipper = this
    while (acc < charsToRemove) {
      val toRemoveFromNode = charsToRemove - acc
      zipper = zipper.downToLeaf()
      val block = zipper.data()
      run {
        if (toRemoveFromNode < block.charCount) {
          // Example: starts [2, 7] with 4 chars removed become [-2, 3], then [3]. Markers that
          // begin before the cut are dropped. This relies on the starts being ascending.
          val newMarkStartsIdxs = block.markerStarts
            .map { it - toRemoveFromNode }
            .dropWhile { it < 0 }
            .toIntArray()
          val newBlock = TerminalBlock(
            block.charCount - toRemoveFromNode,
            newMarkStartsIdxs,
            block.markers.takeLast(newMarkStartsIdxs.size).toTypedArray(),
            block.relatedState)
          zipper = zipper.replace(newBlock)
        }
        else {
          zipper = zipper.remove()
        }
        // The full block size is added even after a partial trim, which ends the loop. Example:
        // removing 8 from blocks of 5 and 6 drops the first (acc 5), trims the second to 3 chars,
        // and acc becomes 11.
        acc += block.charCount
      }
    }
    return zipper
  }
}
