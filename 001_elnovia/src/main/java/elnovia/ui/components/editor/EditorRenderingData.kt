/*
 * Groups everything one editor rendering pass reads into a single immutable value: the previous
 * and new editor state with the changes between them, caret highlights, and the text, font and
 * line-height settings.
 */
@file:OptIn(ExperimentalTextApi::class)

package elnovia.ui.components.editor

import andel.intervals.Interval
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.text.FontCache
import fleet.compose.theme.text.TextSpec
import elnovia.model.components.editor.TextAttributesKey

/**
 * Being a data class, two instances with equal fields compare equal, and being private, it is
 * visible only within this file.
 */
private data class EditorRenderingData(
  val oldViewport: EditorViewport?,
  val editorDataChanges: EditorDataChanges,
  val oldEditorData: EditorData?,
  val newEditorData: EditorData,
  val caretIntervals: List<List<Interval<*, TextAttributesKey>>>,
  val textSpec: TextSpec,
  val fontRasterSettings: FontRasterizationSettings,
  val effectiveLineHeight: Dp,
  val fontCache: FontCache,
  val keysForRoundedBackground: Set<String>
)
