/*
 * Chooses the theme for an evaluation output. When the pointer or its entity is null, the default,
 * focused and hovered list item text take the secondary text value. Otherwise the context theme is
 * used unchanged.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.common.debug.DebugVariableEntityPointer
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.model.Theme

internal class DebugConsoleViewRenderEvaluationOutputFnPatchedThemeClosure(
  val lastVariablePointerEntity: DebugVariableEntityPointer?
) : @Composable (ElnoviaContext) -> Theme {
  @Composable override fun invoke(context: ElnoviaContext): Theme {
    // The safe call covers both a null pointer and a pointer whose entity is null.
    return if (lastVariablePointerEntity?.entity == null) {
      // Selected text maps to its own key, so only the other three states change.
      context.theme.patch(
        ThemeKeys.listItemTextDefault to context.theme[ThemeKeys.listItemTextSecondary],
        ThemeKeys.listItemTextFocused to context.theme[ThemeKeys.listItemTextSecondary],
        ThemeKeys.listItemTextHovered to context.theme[ThemeKeys.listItemTextSecondary],
        ThemeKeys.listItemTextSelected to context.theme[ThemeKeys.listItemTextSelected]
      )
    }
    else {
      context.theme
    }
  }
}
