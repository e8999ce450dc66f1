// Stands in for the token set of the maker's platform.
package fleet.com.intellij.psi.tree

/** An immutable set of element types. */
class TokenSet private constructor(private val set: Set<IElementType>) {
  val types: Array<IElementType> get() = set.toTypedArray()

  operator fun contains(type: IElementType?): Boolean = type != null && type in set

  fun isEmpty(): Boolean = set.isEmpty()

  override fun toString(): String = set.toString()

  companion object {
    @JvmField
    val EMPTY: TokenSet = TokenSet(emptySet())

    @JvmField
    val WHITE_SPACE: TokenSet = TokenSet(setOf(fleet.com.intellij.psi.TokenType.WHITE_SPACE))

    @JvmStatic
    fun create(vararg types: IElementType): TokenSet = TokenSet(linkedSetOf(*types))

    @JvmStatic
    fun orSet(vararg sets: TokenSet): TokenSet = TokenSet(sets.flatMapTo(LinkedHashSet()) { it.set })

    @JvmStatic
    fun andSet(a: TokenSet, b: TokenSet): TokenSet = TokenSet(a.set.filterTo(LinkedHashSet()) { it in b.set })

    @JvmStatic
    fun andNot(a: TokenSet, b: TokenSet): TokenSet = TokenSet(a.set.filterNotTo(LinkedHashSet()) { it in b.set })
  }
}
