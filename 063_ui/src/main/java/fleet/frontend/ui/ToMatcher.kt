package fleet.frontend.ui

import com.intellij.psi.codeStyle.MinusculeMatcher
import fleet.compose.theme.text.TextMatching

fun toMatcher(matcher: MinusculeMatcher): TextMatching.Matcher = matcher.toMatcher()
