/*
 * Builds the action for replacing every match: it binds the ReplaceAll shortcut and replaces all
 * matches of the result's query with the replacement content.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.components.TextInputData

internal class FindInPathProviderResultContentClosure2x1x2(
  private val replacer: Replacer,
  private val result: FindInPathResults,
  private val replacement: TextInputData,
) : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.shortcut(CommonTrigger.ReplaceAll)
    return builder.callback { replacer.replaceAll(result.query, replacement.content) }
  }
}
