package fleet.frontend.run.impl.terminal

import andel.rope.SplitOps
import andel.rope.Tree
import andel.rope.createNode
import andel.rope.zipper
import andel.text.Text

import fleet.api.exec.Line
import fleet.common.run.api.TerminalCommand
import fleet.util.setLast

import java.util.concurrent.atomic.AtomicReference
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList

internal data class TerminalBlockStore(
  val rope: Tree<TerminalBlockMetrics, TerminalBlock>,
  val text: Text,
  private val unmatchedStates: PersistentList<ExecutionUnitState>,
  private val screenLength: Int,
) {
  val metrics: TerminalBlockMetrics get() = rope.metrics

  fun zipper() = TerminalBlockZipper(zipper(rope))

  fun update(update: TerminalCommand.UpdateScreen, newText: Text): TerminalBlockStore {
    val removedFromHistory = if (update.screen.clear) {
      metrics.charCount - screenLength
    } else {
      0
    }

    return update(
      newText = newText,
      newLines = update.screen.lines,
      newScreenLength = update.screen.length,
      charsRemovedFromHistory = removedFromHistory,
      preserveScreenLines = false,
    )
  }

  fun update(
    append: List<TerminalCommand.AppendHistory>,
    newText: Text,
    charsRemovedFromHistory: Int,
  ): TerminalBlockStore {
    return update(
      newText = newText,
      newLines = append.map { it.line },
      newScreenLength = screenLength,
      charsRemovedFromHistory = charsRemovedFromHistory,
      preserveScreenLines = true,
    )
  }

  private fun update(
    newText: Text,
    newLines: List<Line>,
    newScreenLength: Int,
    charsRemovedFromHistory: Int,
    preserveScreenLines: Boolean,
  ): TerminalBlockStore {
    // History trimming happens first, so every offset below is measured in the shortened rope.
    val zipper = zipper().deletePrefix(charsRemovedFromHistory)
    val metrics = zipper.root().metrics
    // Clamped at zero because the rope can hold fewer chars than the screen, for example right
    // after a clear.
    val screenOffset = (metrics.charCount - screenLength).coerceAtLeast(0)
    val firstScreenBlock = zipper.scanToCharOffset(screenOffset)
    // Blocks after the one holding screenOffset are screen blocks; null means the offset lies past
    // every block, so none are.
    val screenBlocksCnt = when (firstScreenBlock) {
      null -> 0
      else -> metrics.blockCount - firstScreenBlock.acc.blockCount - 1
    }

    // With no screen block, only the last block is re-split together with the new lines.
    var rematchZip = firstScreenBlock ?: zipper.downToLastLeaf()
    if (firstScreenBlock != null) {
      // A block without a command cannot anchor the rematch, so the previous block is used.
      if (rematchZip.command(text) == null) {
        rematchZip = rematchZip.prevLeafOrNull() ?: rematchZip
      }
      // If the screen starts exactly at this block's start, the previous block is included so that
      // output split at the screen edge can be joined again.
      if (rematchZip.acc.charCount == screenOffset) {
        rematchZip = rematchZip.prevLeafOrNull() ?: rematchZip
      }

      // step back to the first block that belongs to the same command
      val command = rematchZip.command(text)
      var prevBlock = rematchZip.prevLeafOrNull()
      while (prevBlock != null && prevBlock.command(text) == command) {
        rematchZip = prevBlock
        prevBlock = prevBlock.prevLeafOrNull()
      }
    }
    val blocksToProcess = metrics.blockCount - rematchZip.acc.blockCount
    val startOffset = rematchZip.acc.charCount
    val markerStarts = ArrayList<Int>()
    val markers = ArrayList<Any>()
    val states = unmatchedStates.toMutableList()
    val relativeOffset = AtomicReference<Int?>(0)

    // Markers are rebuilt relative to startOffset, the start of the first block being re-split; a
    // marker at absolute 120 with startOffset 100 is stored as 20.
    val relativeScreenOffset = screenOffset - startOffset
    // history blocks: keep only the markers that lie before the screen
    repeat(blocksToProcess - screenBlocksCnt) {
      val data = rematchZip.data()
      val markersToPreserve = data.markerStarts.asSequence()
        .map(TerminalBlockStoreUpdateMarkersToPreserveClosure2x1(relativeOffset))
        .takeWhile(TerminalBlockStoreUpdateMarkersToPreserveClosure2x2(relativeScreenOffset))
        .toList()
      markerStarts.addAll(markersToPreserve)
      markers.addAll(data.markers.asSequence().take(markersToPreserve.size))
      // States already attached to removed blocks go back into the pool so they can be matched to
      // the re-split blocks.
      data.relatedState?.let {
        states.add(it)
      }
      relativeOffset.set(relativeOffset.get()!! + data.charCount)
      rematchZip = rematchZip.remove().downToLeaf()
    }

    // New lines are placed from the screen start, replacing the old screen text in offset terms.
    relativeOffset.set(relativeScreenOffset)
    newLines.forEach { line ->
      val lineMarkers = line.markers
      val lineLength = line.length(false)
      // Only the first marker per column is kept, and markers at or past the line end are dropped.
      lineMarkers.distinctBy { it.column }.forEach {
        if (it.column < lineLength) {
          markers.add(it.marker)
          markerStarts.add(relativeOffset.get()!! + it.column)
        }
      }
      relativeOffset.set(relativeOffset.get()!! + lineLength)
    }

    // In append mode the screen is kept, so markers of the first screen block past screenOffset
    // are shifted to follow the appended lines.
    if (preserveScreenLines && firstScreenBlock != null) {
      val data = firstScreenBlock.data()
      val processedOffset = screenOffset - firstScreenBlock.acc.charCount
      // Index of the first marker at or after the screen start; when none qualifies, all are
      // treated as processed and none are carried over.
      val processed = data.markerStarts.indexOfFirst { it >= processedOffset }.takeIf { it >= 0 } ?: data.markerStarts.size
      markerStarts.addAll(data.markerStarts.asSequence()
                            .drop(processed)
                            .map(TerminalBlockStoreUpdateClosure4(relativeOffset, processedOffset)))
      markers.addAll(data.markers.asSequence().drop(processed))
      relativeOffset.set(relativeOffset.get()!! + data.charCount - processedOffset)
    }

    // Every screen block is removed from the rope; its markers survive only in append mode, while
    // its state always returns to the pool.
    repeat(screenBlocksCnt) {
      val data = rematchZip.data()
      if (preserveScreenLines) {
        markerStarts.addAll(data.markerStarts.asSequence()
                              .map(TerminalBlockStoreUpdateClosure5x1(relativeOffset)))

        markers.addAll(data.markers)
      }
      data.relatedState?.let {
        states.add(it)
      }
      relativeOffset.set(relativeOffset.get()!! + data.charCount)
      rematchZip = rematchZip.remove().downToLeaf()
    }

    val blocks = splitToBlocks(newText, startOffset, markers, markerStarts)
    val sortedStates = states.sortedWith(TerminalBlockStoreUpdateInlinedSortedByClosure())
    // States that no block takes stay in unmatchedStates for a later update.
    val (saturatedBlocks, unmatchedStates) = saturateTerminalBlocks(blocks, sortedStates, TerminalBlockStoreUpdateClosure6(blocks, sortedStates, newText, startOffset))
    rematchZip = rematchZip.insertTail(saturatedBlocks)
    val tree = rematchZip.root()
    return copy(rope = tree, text = newText, unmatchedStates = unmatchedStates.sortedWith(TerminalBlockStoreUpdateInlinedSortedByClosure2()).toPersistentList(), screenLength = newScreenLength)
  }

  fun update(executionUnitBegin: TerminalCommand.ExecutionUnitBegin): TerminalBlockStore {
    val totalStates = metrics.executionStatesCount
    // Finds the block holding the newest matched state; the index is count minus one, so with zero
    // states the lookup has no match.
    val zipper = zipper().scanToExecutionState(totalStates - 1)
    val matchedStateTimestamp = zipper?.let { it.data().relatedState?.timestamp }
    val unmatchedStateTimestamp = unmatchedStates.lastOrNull()?.timestamp

    val updatedStore = when {
      matchedStateTimestamp == null && unmatchedStateTimestamp == null -> {
        logger.warn { "Unexpected ExecutionUnitBegin command: no execution states" }
        this
      }

      // A matched state wins when it is at least as new as the newest unmatched one; equal
      // timestamps go to the rope.
      matchedStateTimestamp != null && (unmatchedStateTimestamp == null || unmatchedStateTimestamp <= matchedStateTimestamp) -> {
        copy(rope = updateExecutionState(zipper!!, executionUnitBegin).root())
      }

      else -> {
        copy(unmatchedStates = unmatchedStates.set(unmatchedStates.lastIndex, unmatchedStates[unmatchedStates.lastIndex].update(executionUnitBegin)))
      }
    }
    // Re-split with no new lines and no trimming, so changed states are matched to the blocks
    // again.
    return updatedStore.update(text, emptyList(), screenLength, 0, true)
  }

  fun update(executionUnitComplete: TerminalCommand.ExecutionUnitComplete): TerminalBlockStore {
    val totalStates = metrics.executionStatesCount
    val matchedStateTimestamp = zipper().scanToExecutionState(totalStates - 1)?.let { zipper ->
      zipper.data().relatedState?.timestamp
    }
    val unmatchedStateTimestamp = unmatchedStates.lastOrNull()?.timestamp

    val updatedStore = when {
      matchedStateTimestamp == null && unmatchedStateTimestamp == null -> {
        // With no state at all, completion starts a shell input state with timestamp 0.
        copy(unmatchedStates = persistentListOf(ExecutionUnitState.ShellInput(executionUnitComplete.workingDirectory, 0L)))
      }

      matchedStateTimestamp != null && (unmatchedStateTimestamp == null || unmatchedStateTimestamp <= matchedStateTimestamp) -> {
        // Returns this unchanged when the lookup or the state update yields nothing.
        val zipper = zipper().scanToExecutionState(totalStates - 1) ?: return this

        val (updatedZipper, newState) = updateExecutionState(
          zipper,
          executionUnitComplete,
        ) ?: return this

        when (newState) {
          null -> {
            copy(
              rope = updatedZipper.root(),
            )
          }
          else -> {
            copy(
              rope = updatedZipper.root(),
              unmatchedStates = unmatchedStates.add(newState),
            )
          }
        }
      }

      else -> {
        // Completion may produce an extra state, which is appended after the updated last one.
        val (newState, extraState) = unmatchedStates.last().update(executionUnitComplete)
        when (extraState) {
          null -> {
            copy(
              unmatchedStates = unmatchedStates.setLast(newState),
            )
          }
          else -> {
            copy(
              unmatchedStates = unmatchedStates.setLast(newState).add(extraState),
            )
          }
        }
      }
    }
    return updatedStore.update(text, emptyList(), screenLength, 0, true)
  }

  // walks the blocks from the last one backwards
  fun capturedUnits() = sequence {
    if (metrics.blockCount == 0) return@sequence
    var zip: TerminalBlockZipper? = zipper().downToLastLeaf()
    while (zip != null) {
      capture(
        zip.data(),
        zip.acc.charCount,
        text,
      )?.let {
        yield(it)
      }
      zip = zip.prevLeafOrNull()
    }
  }

  // walks the blocks from the last one backwards
  fun blocks() = sequence {
    if (metrics.blockCount == 0) return@sequence
    var zip: TerminalBlockZipper? = zipper().downToLastLeaf()
    while (zip != null) {
      yield(
        zip.data() to zip.acc.charCount,
      )
      zip = zip.prevLeafOrNull()
    }
  }

  companion object : SplitOps<TerminalBlock> {
    /**
     * Rope nodes split once they pass 32 children.
     */
    override fun splitThreshold(): Int = 32

    fun empty(): TerminalBlockStore =
      TerminalBlockStore(
        Tree(
          createNode(
            TerminalBlockMetrics,
            emptyArray(),
            emptyArray(),
          ),
          TerminalBlockMetrics.emptyMetrics(),
          this,
          TerminalBlockMetrics,
        ),
        Text.fromString(""),
        persistentListOf(),
        0,
      )
  }
}
