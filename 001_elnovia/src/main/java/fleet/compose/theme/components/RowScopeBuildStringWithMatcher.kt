package fleet.compose.theme.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.TextSpec
import elnovia.model.ThemeKey

/**
 * [buildStringWithMatcher] inside the content of a Row: [text] in the style of [baseStyleKey] and
 * [baseColor], its parts that [matcher] matches in [matchColor] over [matchBackground].
 */
@Composable
fun RowScope.buildStringWithMatcher(
  text: String,
  matcher: TextMatching.Matcher? = null,
  baseStyleKey: ThemeKey<TextSpec>,
  baseColor: Color = getTheme()[ThemeKeys.textPrimary],
  matchColor: Color = getTheme()[ThemeKeys.searchMatchText],
  matchBackground: Color = getTheme()[ThemeKeys.searchMatchBackground],
): AnnotatedString = buildStringWithMatcher(
  text,
  matcher,
  textStyle = baseStyleKey,
  textColor = baseColor,
  textHighlightColor = matchColor,
  fillHighlightColor = matchBackground,
)
