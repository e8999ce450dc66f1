@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

/*
 * dropDownList inside the content of Row and Column, in the forms the examples call: the scopes that the
 * view-context layouts give their content are view contexts too; any other scope uses the root context.
 */

/** The items of [values], the one in [property] selected; choosing one writes it there. Items show as [getName]. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T : Any> RowScope.dropDownList(values: List<T>, property: StateCell<T>, getName: (T) -> String) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).dropDownList(values, property, presentationFn = getName)

/** The items, the one in [selectedItemState] selected; choosing one writes it there. Items show as [label]. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T : Any> ColumnScope.dropDownList(items: List<T>, selectedItemState: StateCell<T>, label: (T) -> String) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).dropDownList(items, selectedItemState, presentationFn = label)

/** The items, [selectedItem] selected and shown as [presentationFn]; choosing one calls [onItemSelected]. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun <T : Any> ColumnScope.dropDownList(
  items: List<T>,
  selectedItem: T?,
  presentationFn: (T) -> String,
  onItemSelected: (HandlerScope, T) -> Unit,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).dropDownList(items, selectedItem, presentationFn) { item ->
  onItemSelected(this, item)
}
