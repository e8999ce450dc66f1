// Stand-in for the Vim engine's switch that silences selection listeners while Vim changes the selection.
package com.maddyhome.idea.vim.listener

import java.io.Closeable

object SelectionVimListenerSuppressor {
  @Volatile
  private var depth = 0

  val isNotLocked: Boolean get() = depth == 0

  /** Locks until the returned handle is closed; locks nest. */
  fun lock(): Closeable {
    synchronized(this) { depth++ }
    return Closeable { synchronized(this) { depth-- } }
  }
}
