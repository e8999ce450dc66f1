package fleet.frontend.run.impl.terminal

import andel.text.Text
import andel.text.charSequence

import fleet.api.exec.ShellMarker
import fleet.common.run.api.TerminalCommand
import fleet.util.logging.KLoggers

private val logger = KLoggers.logger {}

internal fun TerminalBlock.capture(offset: Int, text: Text): CapturedExecutionUnit? {
  val relatedState = relatedState ?: return null
  val commandMarker = markers.indexOfFirst { it == ShellMarker.COMMAND }.takeIf { it >= 0 }
  val commandOffset = if (commandMarker != null) offset + markerStarts[commandMarker] else null
  val outputMarker = markers.indexOfFirst { it == ShellMarker.OUTPUT }.takeIf { it >= 0 }
  // Unlike commandOffset, this value stays relative to the block start and is not shifted by
  // offset.
  val outputOffset = if (outputMarker != null) markerStarts[outputMarker] else null
  return CapturedExecutionUnit(
    command = command(text, offset) ?: "",
    output = text.view().charSequence(offset.toLong(), offset.toLong() + charCount),
    state = relatedState,
    commandOffset = commandOffset,
    outputOffset = outputOffset
  )
}

private fun TerminalBlockZipper.updateExecutionState(executionUnitBegin: TerminalCommand.ExecutionUnitBegin): TerminalBlockZipper {
  val curBlock = data
  val newBlock = curBlock.copy(relatedState = curBlock.relatedState?.update(executionUnitBegin))
  return replace(newBlock)
}


private fun TerminalBlockZipper.updateExecutionState(executionUnitComplete: TerminalCommand.ExecutionUnitComplete): Pair<TerminalBlockZipper, ExecutionUnitState?> {
  val curBlock = data
  val relatedState = curBlock.relatedState
  return if (relatedState != null) {
    // When the state is not in progress, the block is left unchanged and no follow-up state is
    // produced.
    val (newState, extraState) = relatedState.update(executionUnitComplete) ?: return this to null
    val newBlock = curBlock.copy(relatedState = newState)
    replace(newBlock) to extraState

  }
  else {
    this to null
  }
}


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

internal fun splitToBlocks(text: Text, startOffset: Int, markers: List<ShellMarker>, markersStart:List<Int>): List<TerminalBlock> {
  val charsCount = text.charCount.toInt() - startOffset
  if (markers.isEmpty()) {
    return listOf(TerminalBlock(charsCount, IntArray(0), emptyArray(), null))
  }
  // Marker starts are relative to startOffset, so the last one may equal charsCount but not exceed
  // it.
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
  markers.indices.forEach { idx ->
    val canAdd = when (markers[idx]) {
      ShellMarker.PROMPT -> currentMarkers.isEmpty()
      ShellMarker.COMMAND -> currentMarkers.all { it == ShellMarker.PROMPT }
      ShellMarker.RPROMPT -> currentMarkers.all { it == ShellMarker.PROMPT || it == ShellMarker.COMMAND }
      ShellMarker.OUTPUT -> currentMarkers.all { it != ShellMarker.OUTPUT }
    }
    if (!canAdd) {
      blocks.add(TerminalBlock(markersStart[idx] - offset, currentMarkerStart.toIntArray(), currentMarkers.toTypedArray(), null))
      offset = markersStart[idx]
      currentMarkers.clear()
      currentMarkerStart.clear()
    }
    currentMarkers.add(markers[idx])
    // Marker starts are stored relative to the block's own start. offset is the absolute start of
    // the current block.
    currentMarkerStart.add(markersStart[idx] - offset)
  }
  // A trailing block is added only if it has characters. Markers sitting exactly at the text end
  // are then dropped.
  if (charsCount - offset > 0) {
    blocks.add(TerminalBlock(charsCount - offset, currentMarkerStart.toIntArray(), currentMarkers.toTypedArray(), null))
  }
  return blocks
}


internal fun matchLevel(block: TerminalBlock, state: ExecutionUnitState, text: Text, offset: Int, isLastBlock: Boolean): Int {
  if (state is ExecutionUnitState.ShellInput) {
    // A block in shell-input state always matches, scoring higher as the last block, where pending
    // input is expected.
    return if (isLastBlock) 2 else 1
  }
  else {
    val blockCommand = block.command(text, offset)?.trim()
    val stateCommand = when (state) {
      is ExecutionUnitState.ExecutionFinished -> state.command
      is ExecutionUnitState.ExecutionInProgress -> state.command
      else -> error("No command for $state")
    }
    // A block that shows output outranks one with only the command text.
    return if (blockCommand == stateCommand) {
      if (ShellMarker.OUTPUT in block.markers) {
        2
      } else {
        1
      }
    } else 0
  }
}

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
  val nextMatch = IntArray((statesCnt + 1) * dpRowLen) {-1}
  val nearestMatch = IntArray((statesCnt + 1) * dpRowLen) {-1}
  // Rows are filled from the last state upward and columns from the last block leftward, so row
  // i+1 and column j+1 are always computed before cell (i, j) reads them. Row statesCnt and column
  // blockCnt stay zero as the empty suffixes.
  for (i in statesCnt - 1 downTo 0) {
    // The offset is recomputed per state row and reduced as j moves left. It then equals the
    // character start of block j, assuming blocks lie back to back.
    var offset = blocks.sumOf { it.charCount }
    for (j in blockCnt - 1 downTo 0) {
      offset -= blocks[j].charCount
      val matchLaterLevel = dp[i * dpRowLen + j + 1]
      val notMatchAtAllLevel = dp[(i + 1) * dpRowLen + j]
      // Pairing state i with block j adds its level to the best result for the remaining states
      // and blocks. Both indices advance, so each state and each block is used at most once, in
      // order.
      val matchHereLevel = dp[(i + 1) * dpRowLen + j + 1] + matchLevel(offset, j, i)
      // On ties, matching here wins over skipping the state, and skipping the state wins over
      // skipping the block. A level-0 pair can therefore be recorded as a match.
      if (matchHereLevel >= matchLaterLevel && matchHereLevel >= notMatchAtAllLevel) {
        dp[i * dpRowLen + j] = matchHereLevel
        nearestMatch[i * dpRowLen + j] = i * dpRowLen + j
        // nearestMatch holds the flat index of the first chosen pair in this suffix, or -1.
        // nextMatch chains to the following pair, so the whole assignment can be replayed from
        // cell 0 without a separate traceback.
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
  val res = IntArray(blockCnt) {-1}
  val used = BooleanArray(statesCnt)
  // Walking the chain from cell (0, 0) yields pairs with strictly increasing state and block
  // indices. For example, index 7 with dpRowLen 3 decodes to state 2, block 1.
  var match = nearestMatch[0]
  while (match != -1) {
    val state = match / dpRowLen
    val block = match % dpRowLen
    res[block] = state
    used[state] = true
    match = nextMatch[match]
  }
  val saturated = blocks.mapIndexed { idx, block -> if (res[idx] != -1) block.copy(relatedState = states[res[idx]]) else block }
  val unmatchedStates = states.filterIndexed { idx, _ -> !used[idx]}
  return saturated to unmatchedStates
}
