// Stand-in for the docker agent's terminal output sink: text written to it goes to a terminal, with ANSI escapes.
package com.intellij.docker.agent.progress

fun interface TtySink {
  operator fun invoke(text: String)

  fun ttyPrintln(text: String) = invoke(text + "\r\n")
  fun ttyCursorUp(lines: Int) {
    if (lines > 0) invoke("\u001b[${lines}A")
  }
  fun ttyCursorDown(lines: Int) {
    if (lines > 0) invoke("\u001b[${lines}B")
  }
  /** Erases the current line and returns to its start. */
  fun ttyClearLine() = invoke("\u001b[2K\r")
  fun coloredTtyPrint(text: String, color: Colors) = invoke("\u001b[${color.code}m$text\u001b[0m")

  enum class Colors(val code: Int) { BLACK(30), RED(31), GREEN(32), YELLOW(33), BLUE(34), MAGENTA(35), CYAN(36), WHITE(37) }

  companion object {
    fun wrap(sink: (String) -> Unit): TtySink = TtySink { sink(it) }
  }
}
