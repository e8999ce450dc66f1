/*
 * Holds an immutable path of name segments. Each child call returns a new path built on the
 * persistent list, and the key joins the segments with "|", so root("a").child("b") has key "a|b".
 */
package fleet.schema.frontend.documentation

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

class SchemaDocumentationPath private constructor(private val path: PersistentList<CharSequence>) {
  /**
   * The key is computed once per instance, on first use.
   */
  internal val key by lazy {
    path.joinToString(separator = "|")
  }

  fun child(node: CharSequence): SchemaDocumentationPath {
    return SchemaDocumentationPath(path.add(node))
  }

  fun child(node: SchemaDocumentationPath): SchemaDocumentationPath {
    return SchemaDocumentationPath(path.addAll(node.path))
  }

  override fun toString(): String {
    return key
  }

  companion object {
    val EMPTY = SchemaDocumentationPath(persistentListOf())

    fun root(root: CharSequence) = EMPTY.child(root)
  }
}
