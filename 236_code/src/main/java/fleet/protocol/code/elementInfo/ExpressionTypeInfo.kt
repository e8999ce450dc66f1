package fleet.protocol.code.elementInfo

import andel.text.TextRange
import kotlinx.serialization.Serializable

/** The type of the expression at [range]: as the language service wrote it, and as it is shown. */
@Serializable
data class ExpressionTypeInfo(val range: TextRange, val typeRaw: String, val typePresentation: String = typeRaw)
