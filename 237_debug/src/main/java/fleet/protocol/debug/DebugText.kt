package fleet.protocol.debug

import kotlinx.serialization.Serializable

/** What an evaluation takes: one expression, or a fragment of code of several statements. */
@Serializable
enum class EvaluationMode { EXPRESSION, CODE_FRAGMENT }

/** A piece of a presentation's text with the attributes it is shown with. */
@Serializable
data class TextFragment(val text: String, val attributes: TextAttributes = TextAttributes.Default)

/** The text of a presentation, piece by piece. */
@Serializable
data class TextFragments(val fragments: List<TextFragment>)

/** How a piece of debugger text is shown: as one kind of value the editor scheme colours, or in a style and colour of its own. */
@Serializable
sealed class TextAttributes {
  @Serializable data object Default : TextAttributes()
  @Serializable data object String : TextAttributes()
  @Serializable data object Number : TextAttributes()
  @Serializable data object Boolean : TextAttributes()
  @Serializable data object Enum : TextAttributes()
  @Serializable data object Keyword : TextAttributes()
  @Serializable data object Comment : TextAttributes()
  @Serializable data class Custom(val style: TextStyle, val color: TextColor) : TextAttributes()
}

@Serializable
enum class TextStyle { Plain, Italic, Bold }

@Serializable
enum class TextColor { Primary, Secondary, Error }
