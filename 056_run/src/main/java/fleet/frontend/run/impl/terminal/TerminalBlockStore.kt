/*
 * Keeps a rope of terminal blocks over the terminal text. Each block covers a span of characters
 * and carries its shell markers and possibly a matched execution state. Screen refreshes, history
 * appends and execution begin or complete events all end in the private update. That update drops
 * removed history, takes out the blocks from a rematch point to the end and gathers their markers
 * and states. It then splits the text tail into new blocks at the markers and rematches states to
 * blocks in saturateTerminalBlocks. States that fit no block wait in unmatchedStates for a later
 * rematch, and capturedUnits and blocks read the result from the last block backwards.
 */
package fleet.frontend.run.impl.terminal

import andel.rope.SplitOps
import andel.rope.Tree
import andel.rope.createNode
import andel.rope.zipper
import andel.text.Text
import andel.text.charSequence

import fleet.api.exec.Line
import fleet.api.exec.ShellMarker
import fleet.common.run.api.TerminalCommand
import fleet.util.logging.KLoggers
import fleet.util.setLast

import java.util.concurrent.atomic.AtomicReference
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList

/**
 * Each update returns a new copy. screenLength is the char length of the live screen at the end of
 * text, and the characters before it count as history.
 */
internal data class TerminalBlockStore(
  val rope: Tree<TerminalBlockMetrics, TerminalBlock>,
  val text: Text,
  private val unmatchedStates: PersistentList<ExecutionUnitState>,
  private val screenLength: Int,
) {
  val metrics: TerminalBlockMetrics get() = rope.metrics

  fun zipper() = TerminalBlockZipper(zipper(rope))

  /**
   * When the screen is cleared, every character before the old screen is dropped: 500 chars with a
   * 120-char screen removes 380. Otherwise nothing is removed. Markers of old screen blocks are
   * not carried over, since the new lines replace the screen.
   */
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

  /**
   * The appended lines are laid out from the old screen start, and the old screen's markers are
   * kept and shifted to follow them. The screen length does not change.
   */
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
    // Removed history goes first, so every offset below is measured in the shortened text.
    val zipper = zipper().deletePrefix(charsRemovedFromHistory)
    val metrics = zipper.root().metrics
    // Uses the screen length from before this update; the coercion covers a screen longer than the
    // stored text.
    val screenOffset = (metrics.charCount - screenLength).coerceAtLeast(0)
    val firstScreenBlock = zipper.scanToCharOffset(screenOffset)
    // blockCount minus acc.blockCount minus one counts the blocks that follow firstScreenBlock.
    val screenBlocksCnt = when (firstScreenBlock) {
      null -> 0
      else -> metrics.blockCount - firstScreenBlock.acc.blockCount - 1
    }

    // With no block at the screen offset, the rematch starts at the last block.
    var rematchZip = firstScreenBlock ?: zipper.downToLastLeaf()
    if (firstScreenBlock != null) {
      // If the screen-start block has no command, or starts exactly at the screen offset, the
      // start moves one block back so that the earlier block is split again too.
      if (rematchZip.command(text) == null) {
        rematchZip = rematchZip.prevLeafOrNull() ?: rematchZip
      }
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
    // Counts the blocks from rematchZip to the end. All of them are removed and rebuilt from
    // newText, starting at startOffset.
    val blocksToProcess = metrics.blockCount - rematchZip.acc.blockCount
    val startOffset = rematchZip.acc.charCount
    val markerStarts = ArrayList<Int>()
    val markers = ArrayList<ShellMarker>()
    val states = unmatchedStates.toMutableList()
    // A mutable box shared with the closure objects below. It holds the running offset relative to
    // startOffset.
    val relativeOffset = AtomicReference<Int?>(0)

    // The screen start measured from startOffset; this is the limit given to the takeWhile
    // closure.
    val relativeScreenOffset = screenOffset - startOffset
    // history blocks: keep only the markers that lie before the screen
    repeat(blocksToProcess - screenBlocksCnt) {
      val data = rematchZip.data()
      val markersToPreserve = data.markerStarts.asSequence()
        .map(TerminalBlockStoreUpdateMarkersToPreserveClosure2x1(relativeOffset))
        .takeWhile(TerminalBlockStoreUpdateMarkersToPreserveClosure2x2(relativeScreenOffset))
        .toList()
      markerStarts.addAll(markersToPreserve)
      // markers and markerStarts are parallel lists, so markers is cut to the same count as the
      // kept starts.
      markers.addAll(data.markers.asSequence().take(markersToPreserve.size))
      // States of removed blocks go back into the pool for rematching.
      data.relatedState?.let {
        states.add(it)
      }
      relativeOffset.set(relativeOffset.get()!! + data.charCount)
      // remove() followed by downToLeaf moves to the next block, so each pass consumes one more
      // block.
      rematchZip = rematchZip.remove().downToLeaf()
    }

    // New lines are placed from the old screen start, whatever history markers were kept.
    relativeOffset.set(relativeScreenOffset)
    newLines.forEach { line ->
      val lineMarkers = line.markers
      val lineLength = line.length(false)
      // Only the first marker for each column is kept, and markers at or past the line length are
      // dropped. With line length 10, markers at columns 0, 0 and 10 keep only the first one at
      // column 0.
      lineMarkers.distinctBy { it.column }.forEach {
        if (it.column < lineLength) {
          markers.add(it.marker)
          markerStarts.add(relativeOffset.get()!! + it.column)
        }
      }
      relativeOffset.set(relativeOffset.get()!! + lineLength)
    }

    // Say firstScreenBlock begins at 100 and screenOffset is 130, so processedOffset is 30. With
    // markerStarts [0, 20, 35], processed is 2 and only the marker at 35 is re-added after the new
    // lines. The history loop has already removed this block, so its data is read through the
    // earlier zipper.
    if (preserveScreenLines && firstScreenBlock != null) {
      val data = firstScreenBlock.data()
      val processedOffset = screenOffset - firstScreenBlock.acc.charCount
      val processed = data.markerStarts.indexOfFirst { it >= processedOffset }.takeIf { it >= 0 } ?: data.markerStarts.size
      markerStarts.addAll(data.markerStarts.asSequence()
                            .drop(processed)
                            .map(TerminalBlockStoreUpdateClosure4(relativeOffset, processedOffset)))
      markers.addAll(data.markers.asSequence().drop(processed))
      relativeOffset.set(relativeOffset.get()!! + data.charCount - processedOffset)
    }

    // The remaining screen blocks are removed. With preserveScreenLines their markers are shifted
    // to follow the new content; otherwise they are dropped.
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

    // markerStarts are relative to startOffset, which is how splitToBlocks reads them.
    val blocks = splitToBlocks(newText, startOffset, markers, markerStarts)
    val sortedStates = states.sortedWith(TerminalBlockStoreUpdateInlinedSortedByClosure())
    // The closure gets the blocks, the sorted states, the new text and startOffset, and serves as
    // the scoring callback. The states left over replace the stored unmatched list.
    val (saturatedBlocks, unmatchedStates) = saturateTerminalBlocks(blocks, sortedStates, TerminalBlockStoreUpdateClosure6(blocks, sortedStates, newText, startOffset))
    // All blocks from the rematch point to the end were removed, so the rebuilt blocks go at the
    // rope's tail.
    rematchZip = rematchZip.insertTail(saturatedBlocks)
    val tree = rematchZip.root()
    return copy(rope = tree, text = newText, unmatchedStates = unmatchedStates.sortedWith(TerminalBlockStoreUpdateInlinedSortedByClosure2()).toPersistentList(), screenLength = newScreenLength)
  }

  /**
   * The newest state is either on the block that holds the last matched state or is the last
   * unmatched one. The later timestamp wins, and a tie goes to the block. The rematch afterwards
   * keeps the text unchanged, but the state's command now changes how it scores.
   */
  fun update(executionUnitBegin: TerminalCommand.ExecutionUnitBegin): TerminalBlockStore {
    val totalStates = metrics.executionStatesCount
    val zipper = zipper().scanToExecutionState(totalStates - 1)
    val matchedStateTimestamp = zipper?.let { it.data().relatedState?.timestamp }
    val unmatchedStateTimestamp = unmatchedStates.lastOrNull()?.timestamp

    val updatedStore = when {
      matchedStateTimestamp == null && unmatchedStateTimestamp == null -> {
        logger.warn { "Unexpected ExecutionUnitBegin command: no execution states" }
        this
      }

      matchedStateTimestamp != null && (unmatchedStateTimestamp == null || unmatchedStateTimestamp <= matchedStateTimestamp) -> {
        copy(rope = zipper!!.updateExecutionState(executionUnitBegin).root())
      }

      else -> {
        copy(unmatchedStates = unmatchedStates.set(unmatchedStates.lastIndex, unmatchedStates[unmatchedStates.lastIndex].update(executionUnitBegin)))
      }
    }
    return updatedStore.update(text, emptyList(), screenLength, 0, true)
  }

  /**
   * The newest state is chosen the same way as for ExecutionUnitBegin. Completing an in-progress
   * state gives a finished state plus a new ShellInput, and the ShellInput waits in
   * unmatchedStates until the rematch below can attach it.
   */
  fun update(executionUnitComplete: TerminalCommand.ExecutionUnitComplete): TerminalBlockStore {
    val totalStates = metrics.executionStatesCount
    val matchedStateTimestamp = zipper().scanToExecutionState(totalStates - 1)?.let { zipper ->
      zipper.data().relatedState?.timestamp
    }
    val unmatchedStateTimestamp = unmatchedStates.lastOrNull()?.timestamp

    val updatedStore = when {
      matchedStateTimestamp == null && unmatchedStateTimestamp == null -> {
        // With no state anywhere, a ShellInput at timestamp 0 starts the list.
        copy(unmatchedStates = persistentListOf(ExecutionUnitState.ShellInput(executionUnitComplete.workingDirectory, 0L)))
      }

      matchedStateTimestamp != null && (unmatchedStateTimestamp == null || unmatchedStateTimestamp <= matchedStateTimestamp) -> {
        val zipper = zipper().scanToExecutionState(totalStates - 1) ?: return this

        val (updatedZipper, newState) = zipper.updateExecutionState(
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
        val (newState, extraState) = unmatchedStates.last().update(executionUnitComplete) ?: return this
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
      zip.data().capture(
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

  /**
   * The companion is handed to the Tree in empty() as its SplitOps.
   */
  companion object : SplitOps<TerminalBlock> {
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

private val logger = KLoggers.logger {}

/**
 * The output is the whole block text from offset. The command falls back to an empty string when
 * the block yields none.
 */
internal fun TerminalBlock.capture(offset: Int, text: Text): CapturedExecutionUnit? {
  val relatedState = relatedState ?: return null
  val commandMarker = markers.indexOfFirst { it == ShellMarker.COMMAND }.takeIf { it >= 0 }
  val commandOffset = if (commandMarker != null) offset + markerStarts[commandMarker] else null
  val outputMarker = markers.indexOfFirst { it == ShellMarker.OUTPUT }.takeIf { it >= 0 }
  val outputOffset = if (outputMarker != null) markerStarts[outputMarker] else null
  return CapturedExecutionUnit(
    command = command(text, offset) ?: "",
    output = text.view().charSequence(offset.toLong(), offset.toLong() + charCount),
    state = relatedState,
    commandOffset = commandOffset,
    outputOffset = outputOffset
  )
}

/**
 * A block without a state is replaced by an unchanged copy.
 */
private fun TerminalBlockZipper.updateExecutionState(executionUnitBegin: TerminalCommand.ExecutionUnitBegin): TerminalBlockZipper {
  val curBlock = data
  val newBlock = curBlock.copy(relatedState = curBlock.relatedState?.update(executionUnitBegin))
  return replace(newBlock)
}


/**
 * Returns the extra ShellInput from completion for the caller to add to unmatched states. A block
 * without a state comes back unchanged with no extra.
 */
private fun TerminalBlockZipper.updateExecutionState(executionUnitComplete: TerminalCommand.ExecutionUnitComplete): Pair<TerminalBlockZipper, ExecutionUnitState?> {
  val curBlock = data
  val relatedState = curBlock.relatedState
  return if (relatedState != null) {
    val (newState, extraState) = relatedState.update(executionUnitComplete) ?: return this to null
    val newBlock = curBlock.copy(relatedState = newState)
    replace(newBlock) to extraState

  }
  else {
    this to null
  }
}


/**
 * Only a ShellInput can begin execution. It keeps its working directory and timestamp and takes
 * the event's command; any other state is logged and returned unchanged.
 */
private fun ExecutionUnitState.update(executionUnitBegin: TerminalCommand.ExecutionUnitBegin): ExecutionUnitState {
  return if (this is ExecutionUnitState.ShellInput) {
    ExecutionUnitState.ExecutionInProgress(
      workingDirectory = workingDirectory,
      command = executionUnitBegin.command,
      timestamp = timestamp
    )
  }
  else {
    logger.error { "Unexpected ExecutionUnitBegin: current state is $this"}
    this
  }
}

/**
 * The new ShellInput takes its working directory and timestamp from the event, while the finished
 * state keeps the original timestamp. Other states are logged and returned with no extra state.
 */
private fun ExecutionUnitState.update(executionUnitComplete: TerminalCommand.ExecutionUnitComplete): Pair<ExecutionUnitState, ExecutionUnitState?>? {
  return if (this is ExecutionUnitState.ExecutionInProgress) {
    ExecutionUnitState.ExecutionFinished(
      workingDirectory = workingDirectory,
      command = command,
      exitCode = executionUnitComplete.exitCode,
      timestamp = timestamp
    ) to ExecutionUnitState.ShellInput(
      workingDirectory = executionUnitComplete.workingDirectory,
      timestamp = executionUnitComplete.timestamp
    )
  } else {
    logger.error { "Unexpected ExecutionUnitComplete: current state is $this"}
    this to null
  }
}

/**
 * Within a block, markers must follow PROMPT, COMMAND, RPROMPT, OUTPUT order. A marker that cannot
 * join closes the current block at its own start. For example, PROMPT@0, COMMAND@5, OUTPUT@12,
 * PROMPT@40 over 60 chars gives a 40-char block and a 20-char block whose PROMPT is at 0. No block
 * gets a state.
 */
internal fun splitToBlocks(text: Text, startOffset: Int, markers: List<ShellMarker>, markersStart:List<Int>): List<TerminalBlock> {
  val charsCount = text.charCount.toInt() - startOffset
  // Text without markers becomes one block covering the whole tail from startOffset.
  if (markers.isEmpty()) {
    return listOf(TerminalBlock(charsCount, IntArray(0), emptyArray(), null))
  }
  require(markers.size == markersStart.size && markersStart.last() <= charsCount) {
    """
      ${markers.size} == ${markersStart.size}
      ${markersStart.last()} < $charsCount
    """.trimIndent()
  }
  var offset = 0
  val blocks = mutableListOf<TerminalBlock>()
  val currentMarkers = mutableListOf<ShellMarker>()
  val currentMarkerStart = mutableListOf<Int>()
  // Every rule holds on an empty block, so the first marker always joins, and any text before it
  // belongs to the first block.
  markers.indices.forEach { idx ->
    val canAdd = when (markers[idx]) {
      ShellMarker.PROMPT -> currentMarkers.isEmpty()
      ShellMarker.COMMAND -> currentMarkers.all { it == ShellMarker.PROMPT }
      ShellMarker.RPROMPT -> currentMarkers.all { it == ShellMarker.PROMPT || it == ShellMarker.COMMAND }
      ShellMarker.OUTPUT -> currentMarkers.all { it != ShellMarker.OUTPUT }
    }
    if (!canAdd) {
      // Two markers at the same offset, where the second cannot join, give a zero-length block.
      blocks.add(TerminalBlock(markersStart[idx] - offset, currentMarkerStart.toIntArray(), currentMarkers.toTypedArray(), null))
      offset = markersStart[idx]
      currentMarkers.clear()
      currentMarkerStart.clear()
    }
    currentMarkers.add(markers[idx])
    currentMarkerStart.add(markersStart[idx] - offset)
  }
  // If the last marker opened a new block exactly at the end of the text, that block and marker
  // are not emitted.
  if (charsCount - offset > 0) {
    blocks.add(TerminalBlock(charsCount - offset, currentMarkerStart.toIntArray(), currentMarkers.toTypedArray(), null))
  }
  return blocks
}


/**
 * Scores a block–state pair for saturateTerminalBlocks, where 0 means no match. A ShellInput fits
 * any block and prefers the last one; other states need the trimmed block command to equal theirs,
 * and score higher when the block has output.
 */
internal fun matchLevel(block: TerminalBlock, state: ExecutionUnitState, text: Text, offset: Int, isLastBlock: Boolean): Int {
  if (state is ExecutionUnitState.ShellInput) {
    return if (isLastBlock) 2 else 1
  }
  else {
    val blockCommand = block.command(text, offset)?.trim()
    val stateCommand = when (state) {
      is ExecutionUnitState.ExecutionFinished -> state.command
      is ExecutionUnitState.ExecutionInProgress -> state.command
      else -> error("No command for $state")
    }
    return if (blockCommand == stateCommand) {
      if (ShellMarker.OUTPUT in block.markers) {
        2
      } else {
        1
      }
    } else 0
  }
}

/**
 * Finds an order-preserving matching of states to blocks that maximizes the total match level, as
 * in sequence alignment. Each state gets at most one block, each block at most one state, and both
 * indices increase. matchLevel is called with the block's char offset in the list, the block index
 * and the state index.
 */
internal fun saturateTerminalBlocks(blocks: List<TerminalBlock>,
                                  states: List<ExecutionUnitState>,
                                  matchLevel: (Int, Int, Int) -> Int): Pair<List<TerminalBlock>, List<ExecutionUnitState>> {
  if (blocks.isEmpty() || states.isEmpty()) {
    return blocks to states
  }
  val blockCnt = blocks.size
  val statesCnt = states.size
  val dpRowLen = blockCnt + 1
  // dp[i * dpRowLen + j] is the best total match level of states i.. against blocks j..
  val dp = IntArray((statesCnt + 1) * dpRowLen)
  // nearestMatch holds the flat index of the first matched pair in the best solution from (i, j),
  // and nextMatch holds the pair after it. Following them from nearestMatch[0] walks the whole
  // matching, and -1 ends the chain.
  val nextMatch = IntArray((statesCnt + 1) * dpRowLen) {-1}
  val nearestMatch = IntArray((statesCnt + 1) * dpRowLen) {-1}
  for (i in statesCnt - 1 downTo 0) {
    // Reset for each state row. Subtracting while j counts down leaves offset at the start of
    // block j.
    var offset = blocks.sumOf { it.charCount }
    for (j in blockCnt - 1 downTo 0) {
      offset -= blocks[j].charCount
      val matchLaterLevel = dp[i * dpRowLen + j + 1]
      val notMatchAtAllLevel = dp[(i + 1) * dpRowLen + j]
      val pairLevel = matchLevel(offset, j, i)
      val matchHereLevel = dp[(i + 1) * dpRowLen + j + 1] + pairLevel
      // On ties, matching here wins over skipping the state, and skipping the state wins over
      // skipping the block. A level-0 pair is never recorded as a match.
      if (pairLevel > 0 && matchHereLevel >= matchLaterLevel && matchHereLevel >= notMatchAtAllLevel) {
        dp[i * dpRowLen + j] = matchHereLevel
        nearestMatch[i * dpRowLen + j] = i * dpRowLen + j
        nextMatch[i * dpRowLen + j] = nearestMatch[(i + 1) * dpRowLen + j + 1]
      } else if (notMatchAtAllLevel >= matchHereLevel && notMatchAtAllLevel >= matchLaterLevel) {
        dp[i * dpRowLen + j] =  notMatchAtAllLevel
        nearestMatch[i * dpRowLen + j] = nearestMatch[(i + 1) * dpRowLen + j]
        nextMatch[i * dpRowLen + j] = nextMatch[(i + 1) * dpRowLen + j]
      } else {
        dp[i * dpRowLen + j] = matchLaterLevel
        nearestMatch[i * dpRowLen + j] = nearestMatch[i * dpRowLen + j + 1]
        nextMatch[i * dpRowLen + j] = nextMatch[i * dpRowLen + j + 1]
      }
    }
  }
  // With states A, B and blocks x, y, where A–x scores 1 and B–y scores 2, the total is 3. That
  // gives res [0, 1] and no unmatched states.
  val res = IntArray(blockCnt) {-1}
  val used = BooleanArray(statesCnt)
  var match = nearestMatch[0]
  while (match != -1) {
    val state = match / dpRowLen
    val block = match % dpRowLen
    res[block] = state
    used[state] = true
    match = nextMatch[match]
  }
  // Blocks that get no match keep their existing relatedState.
  val saturated = blocks.mapIndexed { idx, block -> if (res[idx] != -1) block.copy(relatedState = states[res[idx]]) else block }
  val unmatchedStates = states.filterIndexed { idx, _ -> !used[idx]}
  return saturated to unmatchedStates
}
