// Stand-in for the Vim engine's logger interface.
package com.maddyhome.idea.vim.diagnostic

interface VimLogger {
  val isDebug: Boolean
  val isTrace: Boolean
  fun info(message: String)
  fun warn(message: String)
  fun error(message: String)
  fun error(message: String, e: Throwable)
  fun debug(data: String)
  fun trace(data: String)
}
