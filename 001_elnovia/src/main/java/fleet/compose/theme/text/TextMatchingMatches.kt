package fleet.compose.theme.text

/** Whether [text] matches this matcher, for callers that import the check by name. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun TextMatching.Matcher.matches(text: String): Boolean = matchedRanges(text) != null
