package fleet.themes

import kotlinx.serialization.Serializable

/** Where a text decoration line goes, as written in theme files. */
@Serializable
internal enum class PDecorationType { UNDERLINE, OVERLINE, LINE_THROUGH }
