// Stand-in for the Vim engine's modal input interceptor.
package com.maddyhome.idea.vim.key.interceptors

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import javax.swing.KeyStroke

/** Takes the keys typed into a modal input and builds a [T] from them. */
interface VimInputInterceptor<T> {
  fun consumeKey(key: KeyStroke, editor: VimEditor, context: ExecutionContext)
}
