/*
 * Holds the data key under which the vim key handler context is stored.
 */
package fleet.plugins.vim.frontend

import elnovia.model.UniqueDataKey

internal object VimDataKeys {

  val keyHandlerContext: UniqueDataKey<VimKeyHandlerContext> = UniqueDataKey("fleet.plugins.vim/key-handler-context")
}
