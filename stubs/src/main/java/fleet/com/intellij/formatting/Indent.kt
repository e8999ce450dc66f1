// Stands in for the formatter indent kinds of the maker's platform.
package fleet.com.intellij.formatting

/** An indent relative to a base line: none, one indent, a continuation indent, or some spaces. */
class Indent private constructor(val type: Type, val spaces: Int = 0) {
  enum class Type { NONE, NORMAL, CONTINUATION, SPACES, LABEL }

  override fun toString(): String = if (type == Type.SPACES) "SPACES($spaces)" else type.name

  companion object {
    private val NONE = Indent(Type.NONE)
    private val NORMAL = Indent(Type.NORMAL)
    private val CONTINUATION = Indent(Type.CONTINUATION)
    private val LABEL = Indent(Type.LABEL)

    @JvmStatic fun getNoneIndent(): Indent = NONE
    @JvmStatic fun getNormalIndent(): Indent = NORMAL
    @JvmStatic fun getContinuationIndent(): Indent = CONTINUATION
    @JvmStatic fun getLabelIndent(): Indent = LABEL
    @JvmStatic fun getSpaceIndent(spaces: Int): Indent = Indent(Type.SPACES, spaces)

    @JvmStatic
    fun getIndent(type: Type): Indent = when (type) {
      Type.NONE -> NONE
      Type.NORMAL -> NORMAL
      Type.CONTINUATION -> CONTINUATION
      Type.LABEL -> LABEL
      Type.SPACES -> Indent(Type.SPACES, 0)
    }
  }
}
