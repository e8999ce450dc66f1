/*
 * Builds the search panel row: an optional toggle-replace button on the start side, then a column
 * with the find view and, while replace is active, a separator and the replace view below it. The
 * class holds the flags and states it is given and runs as a composable on a RowScope. invoke
 * first builds the column content as a lambda, then emits the button, then the Column that runs
 * that lambda. Each child is emitted between an enterScope and exitScope call on the same scope
 * object, and these calls must stay paired. Corner shapes and drawn edges are chosen so the pieces
 * meet without a border or rounding where they touch.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import fleet.compose.theme.Edge
import fleet.compose.theme.markTestSubtree
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.util.EnumSet
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll

import elnovia.ElnoviaContext

internal class EditorSearchPanelEditorSearchPanelClosure2x1(
  private val isReplaceAllowed: Boolean,
  private val session: TextSearchSessionEntity,
  private val findFieldFocusRequester: FocusRequester,
  private val hasError: State<Boolean>,
  private val availableSearchModes: EnumSet<SearchMode>,
  private val isOnlyReplace: Boolean,
  private val editor: State<TextSearchEditor>,
  private val isReplaceActive: Boolean,
) : @Composable (RowScope) -> Unit {
  /**
   * Row order is toggle button first, then the column, so the button sits on the start side.
   */
  @Composable override fun invoke(row: RowScope) {
    // Find view on top, replace view below it when replace is active
    val columnContent: @Composable (ColumnScope) -> Unit = { column: ColumnScope ->
      if (availableSearchModes.contains(SearchMode.FIND) || isOnlyReplace) {
        // The find view is shown when FIND is among the available modes, or when only replace is
        // wanted.
        elnovia.impl.Runtime.enterScope(
          column as ElnoviaContext,
          336,
        )
        (column as ElnoviaContext).SearchView(
          session,
          editor,
          findFieldFocusRequester,
          Modifier.searchPanelBackground(
            hasError = hasError,
            shape = if (isOnlyReplace) {
              // Branches are checked in order, so isOnlyReplace wins over isReplaceActive. In that
              // case only the top corners are rounded, because the replace view below supplies the
              // bottom ones.
              RoundedCornerShape(topStart = SearchPanelBackgroundCornerRadius, topEnd = SearchPanelBackgroundCornerRadius)
            }
            else if (isReplaceActive) {
              // With replace active, the replace view holds the bottom corners and the toggle
              // button holds the start side, so only topEnd is rounded.
              RoundedCornerShape(topEnd = SearchPanelBackgroundCornerRadius)
            }
            else if (!isReplaceAllowed) {
              // This branch is reached only if replace is neither only nor active. With no toggle
              // button (see the isReplaceAllowed check below), the find view stands alone with all
              // corners rounded.
              RoundedCornerShape(size = SearchPanelBackgroundCornerRadius)
            }
            else {
              // Replace is allowed but closed: the toggle button covers the start side, so only
              // the end corners are rounded.
              RoundedCornerShape(
                topEnd = SearchPanelBackgroundCornerRadius,
                bottomEnd = SearchPanelBackgroundCornerRadius,
              )
            },
            edges = if (isOnlyReplace) {
              // Edges follow the shape branches: Bottom is left out when the replace view
              // continues below, and Start is left out where the toggle button adjoins.
              enumSetOf(Edge.End, Edge.Top, Edge.Start)
            }
            else if (isReplaceActive) {
              enumSetOf(Edge.End, Edge.Top)
            }
            else if (!isReplaceAllowed) {
              enumSetOfAll<Edge>()
            }
            else {
              enumSetOf(Edge.End, Edge.Top, Edge.Bottom)
            },
          ).padding(
            horizontal = SearchPanelContentInset,
          ),
        )
        elnovia.impl.Runtime.exitScope(
          column,
        )
      }
      if (isReplaceActive) {
        // The separator and replace view are added only while replace is active, below the find
        // view.
        elnovia.impl.Runtime.enterScope(
          column as ElnoviaContext,
          337,
        )
        (column as ElnoviaContext).HorizontalSeparator()
        elnovia.impl.Runtime.exitScope(
          column,
        )
        // The replace view has no Top edge, so it joins the separator above, and it rounds both
        // bottom corners.
        elnovia.impl.Runtime.enterScope(
          column as ElnoviaContext,
          338,
        )
        (column as ElnoviaContext).ReplaceView(
          session,
          editor,
          Modifier.searchPanelBackground(
            hasError,
            RoundedCornerShape(
              bottomEnd = SearchPanelBackgroundCornerRadius,
              bottomStart = SearchPanelBackgroundCornerRadius,
            ),
            enumSetOf(Edge.Start, Edge.End, Edge.Bottom)
          ).padding(
            horizontal = SearchPanelContentInset,
          ),
        )
        elnovia.impl.Runtime.exitScope(
          column,
        )
      }
    }
    // The toggle button appears only when replace is allowed. It is rounded and edged on the start
    // side, with End left open to join the column.
    if (isReplaceAllowed) {
      elnovia.impl.Runtime.enterScope(
        row as ElnoviaContext,
        335,
      )
      (row as ElnoviaContext).ToggleReplaceButton(
        session,
        findFieldFocusRequester,
        Modifier.searchPanelBackground(
          hasError = hasError,
          shape = RoundedCornerShape(
            topStart = SearchPanelBackgroundCornerRadius,
            bottomStart = SearchPanelBackgroundCornerRadius,
          ),
          edges = enumSetOf(Edge.Start, Edge.Top, Edge.Bottom),
        ).padding(
          start = SearchPanelContentInset,
          top = SearchPanelContentInset,
          bottom = SearchPanelContentInset,
        ),
      )
      elnovia.impl.Runtime.exitScope(
        row,
      )
    }
    // This scope pair wraps the Column itself. Its children open their own scopes on the
    // ColumnScope inside columnContent.
    elnovia.impl.Runtime.enterScope(
      row as ElnoviaContext,
      339,
    )
    // End alignment keeps a narrower child flush with the end side. markTestSubtree tags the
    // column with panelPath for tests.
    Column(
      row as ElnoviaContext,
      modifier = Modifier.markTestSubtree(SearchWidgetKeys.panelPath),
      horizontalAlignment = Alignment.End,
      content = columnContent,
    )

    elnovia.impl.Runtime.exitScope(
      row,
    )
  }
}
