/*
 * Builds a composable section with a header text, an 8 dp gap, and then a row of seven
 * context-menu targets. Each target is wrapped by withMenu and separated from the next by a 16 dp
 * spacer. The class is a composable lambda over ColumnScope, so a caller invokes it as column
 * content. itemsBuilder is given once at construction and passed unchanged into every withMenu
 * call. Each child call sits between Runtime.enterScope and Runtime.exitScope on the same context,
 * and the Row's scope stays open around all of the nested row-level pairs.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withMenu
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.ActionContext

/**
 * Keeps itemsBuilder as its only state; the instance itself is the composable content, and all
 * seven menus share this one builder.
 */
internal class ContextMenusContextMenuTestExamplesClosure1x1x1(
  private val itemsBuilder: (ElnoviaContext, ActionContext) -> List<MenuItem>,
) : @Composable (ColumnScope) -> Unit {
  /**
   * Emits its children in a fixed order, and each enterScope id is distinct. Each enter is closed
   * by an exit before the next sibling opens, so moving a child means moving its whole enter, call
   * and exit triple together.
   */
  @Composable override fun invoke(p1: ColumnScope) {
    // The ColumnScope is cast to ElnoviaContext, so this closure only works when the caller passes a
    // scope that is also a ElnoviaContext. Otherwise the cast throws ClassCastException.
    Runtime.enterScope(p1 as ElnoviaContext, 723)
    (p1 as ElnoviaContext).UiText("Right click:", style = TextStyleKeys.header3)
    Runtime.exitScope(p1 as ElnoviaContext)
    Runtime.enterScope(p1 as ElnoviaContext, 724)
    (p1 as ElnoviaContext).Spacer(Modifier.height(8.dp))
    Runtime.exitScope(p1 as ElnoviaContext)
    // This scope wraps the whole Row and closes only after the row content ends. The row lambda is
    // built through Runtime.closure with itemsBuilder in its capture array, which matches the one
    // outer value that the lambda reads.
    Runtime.enterScope(p1 as ElnoviaContext, 746)
    (p1 as ElnoviaContext).Row(content = Runtime.closure(arrayOf<Any>(itemsBuilder)) { rowScope: RowScope ->
      Runtime.enterScope(rowScope as ElnoviaContext, 726)
      (rowScope as ElnoviaContext).withMenu(itemsBuilder, 133L, content = Runtime.closure(arrayOf<Any>(), ContextMenusContextMenuTestExamplesClosure1x1x1x1x1))
      Runtime.exitScope(rowScope as ElnoviaContext)
      Runtime.enterScope(rowScope as ElnoviaContext, 727)
      (rowScope as ElnoviaContext).Spacer(Modifier.width(16.dp))
      Runtime.exitScope(rowScope as ElnoviaContext)
      Runtime.enterScope(rowScope as ElnoviaContext, 729)
      (rowScope as ElnoviaContext).withMenu(itemsBuilder, 250L, content = Runtime.closure(arrayOf<Any>(), ContextMenusContextMenuTestExamplesClosure1x1x1x1x2))
      Runtime.exitScope(rowScope as ElnoviaContext)
      Runtime.enterScope(rowScope as ElnoviaContext, 730)
      (rowScope as ElnoviaContext).Spacer(Modifier.width(16.dp))
      Runtime.exitScope(rowScope as ElnoviaContext)
      Runtime.enterScope(rowScope as ElnoviaContext, 732)
      (rowScope as ElnoviaContext).withMenu(itemsBuilder, 60L, content = Runtime.closure(arrayOf<Any>(), ContextMenusContextMenuTestExamplesClosure1x1x1x1x3))
      Runtime.exitScope(rowScope as ElnoviaContext)
      Runtime.enterScope(rowScope as ElnoviaContext, 733)
      (rowScope as ElnoviaContext).Spacer(Modifier.width(16.dp))
      Runtime.exitScope(rowScope as ElnoviaContext)
      Runtime.enterScope(rowScope as ElnoviaContext, 735)
      (rowScope as ElnoviaContext).withMenu(itemsBuilder, 33L, content = Runtime.closure(arrayOf<Any>(), ContextMenusContextMenuTestExamplesClosure1x1x1x1x4))
      Runtime.exitScope(rowScope as ElnoviaContext)
      Runtime.enterScope(rowScope as ElnoviaContext, 736)
      (rowScope as ElnoviaContext).Spacer(Modifier.width(16.dp))
      Runtime.exitScope(rowScope as ElnoviaContext)
      Runtime.enterScope(rowScope as ElnoviaContext, 738)
      (rowScope as ElnoviaContext).withMenu(itemsBuilder, 17L, content = Runtime.closure(arrayOf<Any>(), ContextMenusContextMenuTestExamplesClosure1x1x1x1x5))
      Runtime.exitScope(rowScope as ElnoviaContext)
      Runtime.enterScope(rowScope as ElnoviaContext, 739)
      (rowScope as ElnoviaContext).Spacer(Modifier.width(16.dp))
      Runtime.exitScope(rowScope as ElnoviaContext)
      Runtime.enterScope(rowScope as ElnoviaContext, 741)
      (rowScope as ElnoviaContext).withMenu(itemsBuilder, 6L, content = Runtime.closure(arrayOf<Any>(), ContextMenusContextMenuTestExamplesClosure1x1x1x1x6))
      Runtime.exitScope(rowScope as ElnoviaContext)
      Runtime.enterScope(rowScope as ElnoviaContext, 742)
      (rowScope as ElnoviaContext).Spacer(Modifier.width(16.dp))
      Runtime.exitScope(rowScope as ElnoviaContext)
      Runtime.enterScope(rowScope as ElnoviaContext, 744)
      (rowScope as ElnoviaContext).withMenu(itemsBuilder, 0L, content = Runtime.closure(arrayOf<Any>(), ContextMenusContextMenuTestExamplesClosure1x1x1x1x7))
      Runtime.exitScope(rowScope as ElnoviaContext)
      Runtime.enterScope(rowScope as ElnoviaContext, 745)
      (rowScope as ElnoviaContext).Spacer(Modifier.width(16.dp))
      Runtime.exitScope(rowScope as ElnoviaContext)
    })
    // This closes the scope opened before Row, and it runs after the row lambda's last exitScope,
    // which keeps the enter and exit nesting balanced.
    Runtime.exitScope(p1 as ElnoviaContext)
  }
}
