/*
 * Wraps each buffer popup action's string identifier in an ActionId.
 */
package fleet.plugins.misc.frontend.editor

import elnovia.model.ActionId

internal enum class BufferPopupActionIds(id: String) {
    Close("clipboard-history/close");

    val id = ActionId(id)
}
