/*
 * Defines a gutter widget that supplies an icon theme key and a per-line modifier, with a default
 * hover tracker over a shared cell holding a line number and a hovered flag. Entering a line with
 * no buttons pressed records it as hovered. Leaving clears the flag only if that same line is
 * still recorded, so an exit arriving after another line's enter keeps the newer line. The
 * companion is its editor data key.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package elnovia.ui.components.editor

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.areAnyPressed
import androidx.compose.ui.input.pointer.onPointerEvent
import fleet.compose.theme.ActionContextCollector
import elnovia.StateCell
import elnovia.model.ThemeKey

interface GutterHoverWidget {
  val hoverWidgetIcon: ThemeKey<String>

  fun Modifier.modifier(lineNumber: Long, actionContextCollector: ActionContextCollector): Modifier

  fun Modifier.hoverUpdater(lineNumber: Long, hoveredLineState: StateCell<Pair<Long?, Boolean>>): Modifier =
    this
      .onPointerEvent(PointerEventType.Enter) { enterEvent ->
        if (!enterEvent.buttons.areAnyPressed) {
          hoveredLineState.update { lineNumber to true }
        }
      }
      .onPointerEvent(PointerEventType.Exit) {
        hoveredLineState.update { currentLineNumber ->
          when (currentLineNumber.first) {
            lineNumber -> lineNumber to false
            else -> currentLineNumber
          }
        }
      }

  companion object : EditorDataKey<GutterHoverWidget>
}
