package fleet.frontend.code.snippets

/** A node of a parsed TextMate snippet; [children] are its sub-nodes, [parent] the node holding it. */
abstract class Marker {
  var parent: Marker? = null

  /** The children; setting them makes this node their parent. */
  var _children: List<Marker> = emptyList()
    set(value) {
      field = value
      value.forEach { it.parent = this }
    }

  val children: List<Marker> get() = _children

  /** The snippet this node belongs to, found by climbing the parents. */
  val snippet: TextmateSnippet?
    get() {
      var candidate: Marker? = this
      while (candidate != null) {
        if (candidate is TextmateSnippet) return candidate
        candidate = candidate.parent
      }
      return null
    }

  /** Adds [child] last; a text following a text is merged into it. Returns this node. */
  open fun appendChild(child: Marker): Marker {
    val last = _children.lastOrNull()
    if (child is Text && last is Text) {
      last.value += child.value
    }
    else {
      _children = _children + child
    }
    return this
  }

  /** Puts [others] where [child] stands among its parent's children. */
  open fun replace(child: Marker, others: Array<Marker>) {
    val holder = child.parent ?: return
    val index = holder._children.indexOf(child)
    if (index < 0) return
    holder._children = holder._children.subList(0, index) + others + holder._children.subList(index + 1, holder._children.size)
  }

  /** Number of characters this node itself stands for in the inserted text (its children count apart). */
  open fun len(): Int = 0

  abstract fun toTextmateString(): String

  abstract fun clone(): Marker

  /** The text the node produces once inserted. */
  override fun toString(): String = _children.joinToString("") { it.toString() }
}

/** Replaces [child] by a single marker. */
fun Marker.replace(child: Marker, other: Marker) = replace(child, arrayOf(other))

/**
 * Visits [markers] and their descendants depth first, parents before children; the walk stops at the
 * first node for which [visitor] returns false.
 */
fun walk(markers: List<Marker>, visitor: (Marker) -> Boolean) {
  val stack = ArrayDeque(markers)
  while (stack.isNotEmpty()) {
    val marker = stack.removeFirst()
    if (!visitor(marker)) break
    marker.children.asReversed().forEach { stack.addFirst(it) }
  }
}

/** Escapes the characters with a meaning in snippet syntax: `$`, `}` and `\`. */
fun escapeTextMatePattern(value: String): String {
  val builder = StringBuilder(value.length)
  for (c in value) {
    if (c == '$' || c == '}' || c == '\\') builder.append('\\')
    builder.append(c)
  }
  return builder.toString()
}

/** The placeholders of a snippet in walk order, and the one with the greatest index. */
internal data class Placeholders(val all: List<Placeholder>, val last: Placeholder?)
