package elnovia.ui.input.pointer

/**
 * What dispatching pointer events did, as bit flags: 1 dispatched to a pointer input modifier,
 * 2 movement consumed, 4 press or release consumed, 8 scrolling consumed, 16 any change consumed.
 */
@JvmInline
value class ProcessResult(val value: Int) {
  val dispatchedToAPointerInputModifier: Boolean get() = value and 1 != 0
  val anyMovementConsumed: Boolean get() = value and 2 != 0
  val anyPressOrReleaseConsumed: Boolean get() = value and 4 != 0
  val anyScrollingConsumed: Boolean get() = value and 8 != 0
  val anyChangeConsumed: Boolean get() = value and 16 != 0

  /** The flags of both results: each is set when either result has it. */
  operator fun plus(other: ProcessResult): ProcessResult = ProcessResult(value or other.value)
}
