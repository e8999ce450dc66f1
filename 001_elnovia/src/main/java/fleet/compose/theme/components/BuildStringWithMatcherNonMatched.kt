package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import fleet.compose.theme.text.TextMatching

/** [buildStringWithMatcher] with the text that [matcher] does not match in [nonMatched]; arguments go by name. */
@Composable
@JvmName("buildStringWithMatcherNonMatched")
fun buildStringWithMatcher(
  vararg noClash: Unit,
  text: String,
  matcher: TextMatching.Matcher? = null,
  nonMatched: Color,
): AnnotatedString = buildStringWithMatcher(text, matcher, textColor = nonMatched)
