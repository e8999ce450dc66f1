/*
 * Shows a dropdown of example queries. Its items are the indices of examples, and
 * ExampleLabelFunction turns each index into a label. The current choice is held in a local Int
 * state cell, and picking an item runs a handler given both that cell and editorState.
 */
package fleet.plugins.devkit.frontend.db

import andel.editor.SimpleEditorState
import kotlin.Unit
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.state
import elnovia.ui.components.dropDownList

internal class DatabaseQueryExamplesDropdownClosure1x1(private val editorState: StateCell<SimpleEditorState>) : Function1<ElnoviaContext, Unit> {
  override fun invoke(context: ElnoviaContext) {
    Runtime.enterScope(context, 73)
    val dropDownSelection: StateCell<Int> = context.state(DatabaseQueryExamplesDropdownDropDownSelectionClosure1x1x1)
    Runtime.exitScope(context)
    Runtime.enterScope(context, 74)
    // The items run from 0 until the size of examples, so an empty examples list gives no entries.
    // The selected value is read from the cell on each invoke.
    context.dropDownList(examples.indices.toList(),
                         context.read(dropDownSelection),
                         ExampleLabelFunction,
                         onSelect = Runtime.closure(arrayOf(dropDownSelection,
                                                            editorState),
                                                    DatabaseQueryExamplesDropdownClosure1x1x2(dropDownSelection, editorState)))
    Unit
    Runtime.exitScope(context)
  }
}
