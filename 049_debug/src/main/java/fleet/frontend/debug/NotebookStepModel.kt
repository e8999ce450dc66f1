/*
 * Pairs a step's input model with a composable that renders the step's output with a ColumnScope
 * receiver.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal data class NotebookStepModel(
  val inputModel: NoteInputModel,
  val renderOutputFn: @Composable ColumnScope.() -> Unit
)
