/*
 * A text matcher that matches nothing: it returns no ranges and always reports a matching degree
 * of zero.
 */
package elnovia.ui.components.list

import fleet.compose.theme.text.TextMatching

private object NoOpMatcher : TextMatching.Matcher {
  override fun matchedRanges(text: String): List<TextMatching.Range>? = null
  override fun matchingDegree(text: String): Int = 0
}
