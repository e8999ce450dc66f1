package fleet.protocol.code.formatter

import kotlinx.serialization.Serializable

/** How a document is indented when it is formatted: the indent width, the continuation indent, spaces or tabs. */
@Serializable
data class FormattingSettings(val indentSize: Int, val continuationIndentSize: Int? = null, val useSpaces: Boolean)
