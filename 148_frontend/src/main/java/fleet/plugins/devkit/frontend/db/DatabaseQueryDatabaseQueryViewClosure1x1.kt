/*
 * Builds the body of a database query panel inside a column, from top to bottom: a header2 title,
 * the examples dropdown, the query editor, a Run button and the query result, with spacers between
 * them. Each child is emitted between Runtime.enterScope and Runtime.exitScope, and each
 * enterScope gets a different integer. Every enter is closed by its exit before the next child
 * starts. editorState is shared by the dropdown and the editor, and resultState is read last to
 * draw the result.
 */
package fleet.plugins.devkit.frontend.db

import andel.editor.SimpleEditorState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.rql.QueryResult
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import kotlin.Result
import kotlin.Unit
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime

// Column body of the query view: title, examples, editor, run button and result.
internal class DatabaseQueryDatabaseQueryViewClosure1x1(private val editorState: StateCell<SimpleEditorState>,
                                                        private val dbState: Cell<DB>,
                                                        private val resultState: StateCell<Result<QueryResult>>)
    : Function1<ColumnScope, Unit> {
  override fun invoke(column: ColumnScope) {
    // Every call casts the ColumnScope to ElnoviaContext, so a scope that is not also an
    // ElnoviaContext makes the cast throw ClassCastException.
    Runtime.enterScope(column as ElnoviaContext, 60)
    (column as ElnoviaContext).UiText("Database Query", style = TextStyleKeys.header2)
    Unit
    Runtime.exitScope(column as ElnoviaContext)
    Runtime.enterScope(column as ElnoviaContext, 61)
    run {
      // Each spacer starts from the empty Modifier.Companion and adds only a fixed height, which
      // is 8 dp between the upper items.
      val modifier: Modifier = Modifier.Companion
      (column as ElnoviaContext).Spacer(modifier.height(Dp(8F)))
      Unit
    }
    Runtime.exitScope(column as ElnoviaContext)
    Runtime.enterScope(column as ElnoviaContext, 62)
    (column as ElnoviaContext).examplesDropdown(editorState)
    Unit
    Runtime.exitScope(column as ElnoviaContext)
    Runtime.enterScope(column as ElnoviaContext, 63)
    run {
      val modifier: Modifier = Modifier.Companion
      (column as ElnoviaContext).Spacer(modifier.height(Dp(8F)))
      Unit
    }
    Runtime.exitScope(column as ElnoviaContext)
    Runtime.enterScope(column as ElnoviaContext, 64)
    (column as ElnoviaContext).queryEditor(editorState)
    Unit
    Runtime.exitScope(column as ElnoviaContext)
    Runtime.enterScope(column as ElnoviaContext, 65)
    run {
      val modifier: Modifier = Modifier.Companion
      (column as ElnoviaContext).Spacer(modifier.height(Dp(8F)))
      Unit
    }
    Runtime.exitScope(column as ElnoviaContext)
    // The Run handler captures all three cells. The closure array lists them as editor, db,
    // result, while the handler's constructor takes editor, result, db.
    Runtime.enterScope(column as ElnoviaContext, 66)
    (column as ElnoviaContext).Button(text = "Run",
                                    onClick = Runtime.closure(arrayOf(editorState,
                                                                      dbState,
                                                                      resultState),
                                                              DatabaseQueryDatabaseQueryViewClosure1x1x1(editorState, resultState, dbState)))
    Unit
    Runtime.exitScope(column as ElnoviaContext)
    Runtime.enterScope(column as ElnoviaContext, 67)
    run {
      // The gap above the result is 16 dp, twice the size of the other spacers.
      val modifier: Modifier = Modifier.Companion
      (column as ElnoviaContext).Spacer(modifier.height(Dp(16F)))
      Unit
    }
    Runtime.exitScope(column as ElnoviaContext)
    // read returns the current Result<QueryResult>, which can hold a failure as well as a success,
    // and queryResult receives it unchanged.
    Runtime.enterScope(column as ElnoviaContext, 68)
    (column as ElnoviaContext).queryResult(column.read(resultState))
    Unit
    Runtime.exitScope(column as ElnoviaContext)
  }
}
