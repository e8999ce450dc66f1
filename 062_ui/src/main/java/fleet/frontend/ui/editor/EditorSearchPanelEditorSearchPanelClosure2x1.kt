/*
 * Builds the search panel row: an optional toggle-replace button at the start, then an end-aligned
 * column with the find field and, when replace is active, a separator and the replace field. Each
 * piece gets a background whose rounded corners and drawn edges depend on which other pieces are
 * shown, so the pieces join into one outlined shape. All inputs arrive as constructor fields, and
 * hasError is passed on to every background so the error look covers the whole panel.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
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

internal class EditorSearchPanelEditorSearchPanelClosure2x1(
  private val isReplaceAllowed: Boolean,
  private val session: TextSearchSessionEntity,
  private val findFieldFocusRequester: FocusRequester,
  private val hasError: State<Boolean>,
  private val availableSearchModes: EnumSet<SearchMode>,
  private val isOnlyReplace: Boolean,
  private val editor: State<TextSearchEditor?>,
  private val isReplaceActive: Boolean,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    run {
      if (isReplaceAllowed) {
        // Only the start corners are rounded and the End edge is left out, because the find column
        // sits directly to the right of this button.
        ToggleReplaceButton(session = session, findFieldFocusRequester = findFieldFocusRequester, modifier = Modifier.searchPanelBackground(hasError = hasError, shape = RoundedCornerShape(topStart = SearchPanelBackgroundCornerRadius, bottomStart = SearchPanelBackgroundCornerRadius), edges = enumSetOf(Edge.Start, Edge.Top, Edge.Bottom)).padding(start = SearchPanelContentInset, top = SearchPanelContentInset, bottom = SearchPanelContentInset))
      }
    }
    Column(Modifier.markTestSubtree(SearchWidgetKeys.panelPath), horizontalAlignment = Alignment.End) {
      // The find field is shown when FIND is an available mode, or always in replace-only mode.
      if (availableSearchModes.contains(SearchMode.FIND) || isOnlyReplace) {
        // The shape is picked by checking isOnlyReplace, then isReplaceActive, then
        // isReplaceAllowed. For example, with isOnlyReplace false, isReplaceActive false and
        // isReplaceAllowed true, only topEnd and bottomEnd are rounded, so the field joins the
        // toggle button on its left.
        SearchView(session = session, editor = editor, findFieldFocusRequester = findFieldFocusRequester, modifier = Modifier.searchPanelBackground(hasError = hasError, shape = if (isOnlyReplace) {
          RoundedCornerShape(topStart = SearchPanelBackgroundCornerRadius, topEnd = SearchPanelBackgroundCornerRadius)
        }
        else {
          run {
            if (isReplaceActive) {
              RoundedCornerShape(topEnd = SearchPanelBackgroundCornerRadius)
            }
            else {
              run {
                if (!isReplaceAllowed) {
                  RoundedCornerShape(SearchPanelBackgroundCornerRadius)
                }
                else {
                  RoundedCornerShape(topEnd = SearchPanelBackgroundCornerRadius, bottomEnd = SearchPanelBackgroundCornerRadius)
                }
              }
            }
          }
        }, edges = run {
          // The edge sets follow the same order as the shapes, so a side whose corners are not
          // rounded is also not outlined.
          if (isOnlyReplace) {
            enumSetOf(Edge.End, Edge.Top, Edge.Start)
          }
          else {
            run {
              if (isReplaceActive) {
                enumSetOf(Edge.End, Edge.Top)
              }
              else {
                run {
                  if (!isReplaceAllowed) {
                    // With no toggle button and no replace row, the field stands alone, so every
                    // edge is drawn to match the fully rounded shape.
                    enumSetOfAll<Edge>()
                  }
                  else {
                    enumSetOf(Edge.End, Edge.Top, Edge.Bottom)
                  }
                }
              }
            }
          }
        }).padding(horizontal = SearchPanelContentInset))
      }
      if (isReplaceActive) {
        HorizontalSeparator()
        // The replace field rounds only its bottom corners and leaves out the Top edge, so it
        // closes the outline below the find field.
        ReplaceView(session = session, editor = editor, modifier = Modifier.searchPanelBackground(hasError = hasError, shape = RoundedCornerShape(bottomEnd = SearchPanelBackgroundCornerRadius, bottomStart = SearchPanelBackgroundCornerRadius), edges = enumSetOf(Edge.Start, Edge.End, Edge.Bottom)).padding(horizontal = SearchPanelContentInset))
      }
    }
  }
}
