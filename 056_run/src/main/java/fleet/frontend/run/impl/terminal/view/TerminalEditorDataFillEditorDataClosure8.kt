/*
 * Returns a set whose only hoverable kind is HyperLink, built by HoverableKind.set on each call.
 */
package fleet.frontend.run.impl.terminal.view

import elnovia.model.components.editor.HoverableKind

internal object TerminalEditorDataFillEditorDataClosure8 : () -> Set<HoverableKind> {
  override fun invoke(): Set<HoverableKind> {
    return HoverableKind.set(HoverableKind.HyperLink)
  }
}
