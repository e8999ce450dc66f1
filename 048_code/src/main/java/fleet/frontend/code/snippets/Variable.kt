/*
 * Stands for a named placeholder. resolve asks the resolver for a value, may pass it through a
 * sole Transform child, and then replaces the children with a single Text.
 */
package fleet.frontend.code.snippets

class Variable(val name: String) : Marker() {
  fun resolve(resolver: VariableResolver): Boolean {
    val value = resolver.resolve(this)
    val firstChild = _children.firstOrNull()
    var transformed: String? = null
    // A null value is transformed as "", so a sole Transform can still resolve the variable.
    if (firstChild is Transform && _children.size == 1) {
      transformed = firstChild.resolve(value ?: "")
    }
    val resolved = transformed ?: value
    if (resolved != null) {
      _children = listOf(Text(resolved))
      return true
    }
    // On failure the existing children are kept.
    return false
  }

  override fun toTextmateString(): String {
    if (children.isEmpty()) {
      return "\${$name}"
    }
    return "\${$name:${children.joinToString("") { it.toTextmateString() }}}"
  }

  override fun clone(): Variable {
    val ret = Variable(name)
    ret._children = children.map { it.clone() }
    return ret
  }
}
