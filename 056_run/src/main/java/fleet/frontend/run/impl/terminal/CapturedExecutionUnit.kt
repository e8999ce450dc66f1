package fleet.frontend.run.impl.terminal

/**
 * One command run in a terminal as read back from its text: the command line, the block's text and
 * the execution state matched to it. Offsets of the command and output markers are null when the
 * block has no such marker.
 */
data class CapturedExecutionUnit(
  val command: String,
  val output: CharSequence,
  val state: ExecutionUnitState,
  val commandOffset: Int?,
  val outputOffset: Int?,
)
