package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.model.TerminalTextBuffer

/**
 * Clears every line of the screen buffer in use; the history buffer is left as it is.
 */
internal fun TerminalTextBuffer.clearAll() = clearScreenBuffer()
