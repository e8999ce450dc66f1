package fleet.frontend.run.api.terminal

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell

/** The renderer cell of the older [TerminalMarkupProcessor.onClick] form, shown through [popup]. */
internal class TerminalMarkupPopupCell(private val popup: TerminalMarkupOnClickPopup) : StateCell<(ElnoviaContext) -> Unit?> {
  private var current: (ElnoviaContext) -> Unit? = {}

  override fun ReadScope.read(): (ElnoviaContext) -> Unit? = current

  override fun update(f: ((ElnoviaContext) -> Unit?) -> ((ElnoviaContext) -> Unit?)) {
    val next = f(current)
    current = next
    popup.setRenderer { next(this) }
  }
}
