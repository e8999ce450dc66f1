/*
 * Provides Vim's per-buffer, per-tab and per-window key-value storage for Fleet as a store that
 * keeps nothing. Every put call discards its data and every get call returns null, so a value
 * stored under any key is never read back at any of the three scopes.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.Key
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimStorageServiceBase

class FleetVimStorageService : VimStorageServiceBase() {
  @Suppress("UNCHECKED_CAST")
  override fun <T> getDataFromBuffer(editor: VimEditor, key: Key<T>): T? {
    return null
  }

  override fun <T> putDataToBuffer(editor: VimEditor, key: Key<T>, data: T) {
    // no-op
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T> getDataFromTab(editor: VimEditor, key: Key<T>): T? {
    return null
  }

  override fun <T> putDataToTab(editor: VimEditor, key: Key<T>, data: T) {
    // no-op
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T> getDataFromWindow(editor: VimEditor, key: Key<T>): T? {
    return null
  }

  override fun <T> putDataToWindow(editor: VimEditor, key: Key<T>, data: T) {
    // no-op
  }
}
