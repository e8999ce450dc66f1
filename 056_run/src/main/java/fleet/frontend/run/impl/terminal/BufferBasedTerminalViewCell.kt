package fleet.frontend.run.impl.terminal

import elnovia.StateCell

/** The state cell of the buffer a terminal view shows, or [Unknown] when it shows none. */
sealed class BufferBasedTerminalViewCell<T : TerminalState> {
  data class Terminal<T : TerminalState>(val cell: StateCell<T>) : BufferBasedTerminalViewCell<T>()

  object Unknown : BufferBasedTerminalViewCell<Nothing>()
}
