/*
 * Holds a snippet's marker tree and answers position and placeholder queries over it by walking
 * the children in order. The placeholder list and the highest-indexed placeholder are built lazily
 * in one walk and cached in _placeholders. appendChild, replace and any variable that resolves
 * clear that cache, so the next read rebuilds it. Offsets are sums of len() over the markers
 * visited before a target.
 */
package fleet.frontend.code.snippets

class TextmateSnippet : Marker() {
  val placeholders: List<Placeholder>
    get() {
      return placeholderInfo()?.all ?: emptyList()
    }

  val last: Placeholder?
    get() {
      return placeholderInfo()?.last
    }

  /**
   * Null means the cache is stale, and placeholderInfo rebuilds it on demand.
   */
  private var _placeholders: Placeholders? = null

  private fun placeholderInfo(): Placeholders? {
    if (_placeholders == null) {
      val all = ArrayList<Placeholder>()
      var last: Placeholder? = null
      walk { marker ->
        if (marker is Placeholder) {
          all.add(marker)
          // keep the placeholder with the highest index
          last = last.let { if (it != null && it.index >= marker.index) it else marker }
        }
        true
      }
      _placeholders = Placeholders(all, last)
    }
    return _placeholders
  }

  /**
   * Returns -1 when the walk never meets the marker; otherwise it returns the summed len() of the
   * markers visited before it.
   */
  fun offset(marker: Marker): Int {
    var pos = 0
    var itFound = false
    walk { m ->
      if (m == marker) {
        itFound = true
        return@walk false
      }
      pos += m.len()
      true
    }
    if (!itFound) {
      return -1
    }
    return pos
  }

  fun fullLen(marker: Marker): Int {
    var ret = 0
    walk(listOf(marker)) { m ->
      ret += m.len()
      true
    }
    return ret
  }

  /**
   * Ancestors are listed nearest first, and the given placeholder itself is left out.
   */
  fun enclosingPlaceholders(placeholder: Placeholder): List<Placeholder> {
    val ret = ArrayList<Placeholder>()
    var m: Marker? = placeholder.parent
    while (true) {
      if (m == null) {
        break
      }
      if (m is Placeholder) {
        ret.add(m)
      }
      m = m.parent
    }
    return ret
  }

  fun resolveVariables(resolver: VariableResolver): TextmateSnippet {
    walk { marker ->
      if (marker is Variable) {
        if (marker.resolve(resolver)) {
          _placeholders = null
        }
      }
      true
    }
    return this
  }

  override fun appendChild(child: Marker): Marker {
    _placeholders = null
    return super.appendChild(child)
  }

  override fun replace(child: Marker, others: Array<Marker>) {
    _placeholders = null
    super.replace(child, others)
  }

  override fun toTextmateString(): String {
    return children.fold("", { acc, cur -> acc + cur.toTextmateString() })
  }

  /**
   * Only the children are copied, so the clone starts with an empty placeholder cache.
   */
  override fun clone(): TextmateSnippet {
    val ret = TextmateSnippet()
    ret._children = children.map { it.clone() }
    return ret
  }

  fun walk(visitor: (Marker) -> Boolean) {
    walk(children, visitor)
  }
}
