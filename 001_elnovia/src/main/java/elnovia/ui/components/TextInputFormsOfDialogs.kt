@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.events.HandlerScope

/** The text input of [model] inside a Column: the column's view context draws it, or the root one. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.textInput(model: TextInputModel, modifier: Modifier = Modifier) =
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).textInput(model, modifier)

/**
 * The model of an input kept in [state] whose text, once committed with Enter, goes to [onChange] (the dialogs that
 * call this form submit from it: the GitHub token, the login and the password inputs); the unused vararg keeps this
 * form apart from the positional one.
 */
fun textInputModel(state: StateCell<TextInputData>, vararg noClash: Unit, onChange: HandlerScope.(String) -> Unit): TextInputModel =
  textInputModel(state, onConfirm = onChange)

/** [textInputModel] of the input kept in [dataCell], whose text, once committed with Enter, goes to [onChange]. */
fun textInputModel(vararg noClash: Unit, dataCell: StateCell<TextInputData>, onChange: HandlerScope.(String) -> Unit): TextInputModel =
  textInputModel(dataCell, onConfirm = onChange)
