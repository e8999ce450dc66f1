package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.gallery.Gallery
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

/**
 * Registers the context-menu example: one row of labels that all open the same menu on a right click. The menu
 * holds the actions of this file's ItemsBuilder closures (1 to 5 and 10 to 15), the first five apart.
 */
internal object ContextMenusContextMenuTestExamplesClosure : (Gallery) -> Unit {
  private val actions: List<(ActionContext) -> Unit> = listOf(
    ContextMenusContextMenuTestExamplesItemsBuilderClosure1x1x1x1,
    ContextMenusContextMenuTestExamplesItemsBuilderClosure1x1x1x2,
    ContextMenusContextMenuTestExamplesItemsBuilderClosure1x1x1x3,
    ContextMenusContextMenuTestExamplesItemsBuilderClosure1x1x1x4,
    ContextMenusContextMenuTestExamplesItemsBuilderClosure1x1x1x5,
    ContextMenusContextMenuTestExamplesItemsBuilderClosure1x1x1x10,
    ContextMenusContextMenuTestExamplesItemsBuilderClosure1x1x1x11,
    ContextMenusContextMenuTestExamplesItemsBuilderClosure1x1x1x12,
    ContextMenusContextMenuTestExamplesItemsBuilderClosure1x1x1x13,
    ContextMenusContextMenuTestExamplesItemsBuilderClosure1x1x1x14,
    ContextMenusContextMenuTestExamplesItemsBuilderClosure1x1x1x15,
  )

  /** The menu of every label: "Action 1" to "Action 11", a separator after the fifth. */
  private val itemsBuilder: (ElnoviaContext, ActionContext) -> List<MenuItem> = { _, _ ->
    actions.flatMapIndexed { index, action ->
      val item = MenuItem.Action(text = "Action ${index + 1}", action = action)
      if (index == 4) listOf(item, MenuItem.Separator) else listOf(item)
    }
  }

  override fun invoke(gallery: Gallery) {
    gallery.example("Context Menu") {
      Column(content = ContextMenusContextMenuTestExamplesClosure1x1x1(itemsBuilder))
    }
  }
}
