package fleet.frontend.run.impl

import fleet.frontend.run.impl.terminal.canOpenTerminal
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation

// Drops the presentation when no terminal can be opened.
internal object RunPluginLoadClosure6 : (ActionContext, ActionPresentation) -> ActionPresentation? {
  /**
   * Returning null drops the presentation, so the action is not shown when no terminal can be
   * opened.
   */
  override fun invoke(context: ActionContext, defaultPresentation: ActionPresentation): ActionPresentation? =
    defaultPresentation.takeIf { canOpenTerminal() }
}
