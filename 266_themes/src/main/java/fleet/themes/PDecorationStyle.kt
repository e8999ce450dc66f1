package fleet.themes

import kotlinx.serialization.Serializable

/** Line style of a text decoration as written in theme files. */
@Serializable
internal enum class PDecorationStyle { SOLID, DOUBLE, DOTTED, DASHED, WAVY }
