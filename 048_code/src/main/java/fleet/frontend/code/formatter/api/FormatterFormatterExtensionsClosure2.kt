/*
 * Chooses an action's presentation from its context: the default presentation is returned only for
 * a writable document, otherwise null.
 */
package fleet.frontend.code.formatter.api

import fleet.frontend.actions.editorEntity
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation

internal object FormatterFormatterExtensionsClosure2 : (ActionContext, ActionPresentation) -> ActionPresentation? {
  override fun invoke(
    actionContext: ActionContext,
    defaultPresentation: ActionPresentation,
  ): ActionPresentation? =
    when (actionContext.editorEntity?.document?.writable) {
      // A missing editor or document makes the subject null, which also falls to the else branch.
      true -> defaultPresentation
      else -> null
    }
}
