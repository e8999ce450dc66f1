/*
 * Supplies the hover kind by delegating to evalHoverSelector; a null result passes through
 * unchanged.
 */
package fleet.frontend.debug

import elnovia.model.components.editor.HoverableKind

object DebugActionsInstallDebugActionsClosure2 : () -> HoverableKind? {
  override fun invoke(): HoverableKind? {
    return evalHoverSelector()
  }
}
