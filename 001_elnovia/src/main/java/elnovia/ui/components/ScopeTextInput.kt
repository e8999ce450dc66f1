@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/*
 * textInput inside the content of a Row or a Column: the scopes that the view-context layouts give their content are view
 * contexts too; any other scope uses the root context.
 */

/** The text input of [model]; [trailing] is shown at its end (a unit, a button). */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.textInput(
  model: TextInputModel,
  modifier: Modifier = Modifier,
  trailing: (@Composable ElnoviaContext.() -> Unit)? = null,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root).textInput(model, modifier, trailingContent = trailing)

/** A text input inside a Column whose state this view keeps, starting with [text]. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.textInput(text: String, modifier: Modifier = Modifier) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).textInput(text, modifier)

/** A text input inside a Row whose state this view keeps, starting with [text]. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.textInput(text: String, modifier: Modifier = Modifier) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).textInput(text, modifier)
