package fleet.frontend.run.impl.terminal.view

import andel.text.TextLine
import fleet.frontend.run.api.terminal.TerminalMarkupOnClickPopup
import elnovia.model.Propagate
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey

/**
 * Version of [elnovia.model.components.editor.MarkupData] that also carries
 * information needed for the hyperlink to work in the terminal.
 */
data class HyperlinkWrapper(
  val markupData: MarkupData,
  val onClick: suspend (TextLine, TerminalMarkupOnClickPopup) -> Propagate,
) : MarkupData {
  /**
   * Styling is delegated to the wrapped markup, so links render like the markup they wrap.
   */
  override fun attributesKey(): TextAttributesKey = markupData.attributesKey()
  /**
   * Priority is copied once at construction and does not track later changes of the wrapped
   * markup.
   */
  override val priority: Int = markupData.priority
}
