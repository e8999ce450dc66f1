package fleet.compose.theme.text

/** The given OpenType feature switched on. */
fun fontFeaturesOf(tag: FontFeatureTag): Map<FontFeatureTag, Int> = mapOf(tag to 1)

/** The given OpenType features switched on. */
fun fontFeaturesOf(tags: Collection<FontFeatureTag>): Map<FontFeatureTag, Int> = tags.associateWith { 1 }
