package fleet.frontend.ui.editor

import androidx.compose.ui.Modifier
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.ui.components.editor.GutterHoverWidget

/**
 * The modifier of the widget shown in place of the number of [lineNumber]: [modifier] with what
 * [hoverRenderer] adds for that line (its clicks and hover), acting in the context [collector]
 * collects.
 */
internal fun lineNumberGutterWidget(
  modifier: Modifier,
  lineNumber: Long,
  hoverRenderer: GutterHoverWidget,
  collector: ActionContextCollector,
): Modifier = with(hoverRenderer) { modifier.actionContextCollector(collector).modifier(lineNumber, collector) }
