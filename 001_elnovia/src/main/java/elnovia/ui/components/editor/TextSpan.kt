/*
 * Holds span content and decoration metrics for a start-to-end range.
 */
package elnovia.ui.components.editor

import fleet.compose.theme.text.TextDecorationMetrics

data class TextSpan(
  val content: TextSpanContent,
  val decorationMetrics: TextDecorationMetrics,
  val start: Long,
  val end: Long
)
