// Stands in for the element type of the maker's platform.
package fleet.com.intellij.psi.tree

import fleet.com.intellij.lang.Language

/** The type of a token or of a tree node, known by its debug name; each one gets its own index. */
open class IElementType @JvmOverloads constructor(
  val debugName: String,
  language: Language?,
  register: Boolean = true,
) {
  val language: Language = language ?: Language.ANY

  val index: Short = synchronized(registry) {
    if (register) { registry.add(this); (registry.size - 1).toShort() } else -1
  }

  override fun toString(): String = debugName

  companion object {
    private val registry = ArrayList<IElementType>()

    /** The registered types that [predicate] accepts. */
    @JvmStatic
    fun enumerate(predicate: (IElementType) -> Boolean): Array<IElementType> =
      synchronized(registry) { registry.filter(predicate).toTypedArray() }
  }
}
