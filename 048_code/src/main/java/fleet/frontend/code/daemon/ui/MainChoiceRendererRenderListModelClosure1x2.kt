package fleet.frontend.code.daemon.ui

import fleet.protocol.code.presentation.TargetPresentation
import elnovia.ReadScope
import elnovia.ui.components.list.ListItem

/**
 * Builds the row of the choice at an index: the index is both its key and its item, and the choice's text is
 * what speed search matches.
 */
internal class MainChoiceRendererRenderListModelClosure1x2(
  private val choices: List<TargetPresentation>,
  private val withIcons: Boolean,
) : (ReadScope, Int) -> ListItem<Int> {
  override fun invoke(scope: ReadScope, index: Int): ListItem<Int> {
    val choice = choices[index]
    return ListItem(
      key = index,
      item = index,
      textToMatch = choice.presentableText,
      content = MainChoiceRendererRenderListModelClosure1x2x1(choice, withIcons),
    )
  }
}
