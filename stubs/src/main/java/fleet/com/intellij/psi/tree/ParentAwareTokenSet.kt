// Stands in for the token set matching subtypes of the maker's platform.
package fleet.com.intellij.psi.tree

/** A set of element types that also holds the types whose parents it holds. */
class ParentAwareTokenSet private constructor(private val set: TokenSet, private val parents: Map<IElementType, IElementType>) {
  operator fun contains(type: IElementType?): Boolean =
    generateSequence(type) { parents[it] }.any { it in set }

  companion object {
    @JvmStatic
    fun create(vararg types: IElementType): ParentAwareTokenSet = ParentAwareTokenSet(TokenSet.create(*types), emptyMap())

    @JvmStatic
    fun orSet(vararg sets: ParentAwareTokenSet): ParentAwareTokenSet =
      ParentAwareTokenSet(TokenSet.orSet(*sets.map { it.set }.toTypedArray()), sets.fold(emptyMap()) { acc, s -> acc + s.parents })
  }
}
