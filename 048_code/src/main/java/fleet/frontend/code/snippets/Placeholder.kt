package fleet.frontend.code.snippets

/** A tabstop `$1` / `${1:default}` / `${1|a,b|}`; index 0 is where the caret ends. */
class Placeholder(val index: Int) : Marker() {
  val isFinalTabstop: Boolean get() = index == 0

  /** The choice of a `${1|a,b|}` placeholder, else null. */
  val choice: Choice? get() = _children.singleOrNull() as? Choice

  override fun toTextmateString(): String {
    val choice = choice
    return when {
      choice != null -> "\${$index|${choice.toTextmateString()}|}"
      _children.isEmpty() -> "\$$index"
      else -> "\${$index:${_children.joinToString("") { it.toTextmateString() }}}"
    }
  }

  override fun clone(): Placeholder {
    val ret = Placeholder(index)
    ret._children = _children.map { it.clone() }
    return ret
  }
}

/** The options of a choice placeholder, as [Text] children; the first one is inserted. */
class Choice : Marker() {
  val options: List<Text> get() = _children.filterIsInstance<Text>()

  // Options stay apart, unlike texts elsewhere.
  override fun appendChild(child: Marker): Marker {
    if (child is Text) _children = _children + child
    return this
  }

  override fun toString(): String = options.firstOrNull()?.value ?: ""

  override fun toTextmateString(): String =
    options.joinToString(",") { option -> option.value.replace(Regex("[,|\\\\]")) { "\\" + it.value } }

  override fun len(): Int = options.firstOrNull()?.len() ?: 0

  override fun clone(): Choice {
    val ret = Choice()
    ret._children = options.map { it.clone() }
    return ret
  }
}

/**
 * A reference to a regex group in a transform's format: `$1`, `${1:/upcase}`, `${1:+if}`, `${1:-else}`
 * or `${1:?if:else}`.
 */
class FormatString(
  val index: Int,
  val shorthandName: String? = null,
  val ifValue: String? = null,
  val elseValue: String? = null,
) : Marker() {
  /** The text for the group's [value]. */
  fun resolve(value: String): String = when (shorthandName) {
    "upcase" -> value.uppercase()
    "downcase" -> value.lowercase()
    "capitalize" -> value.replaceFirstChar { it.uppercaseChar() }
    "pascalcase" -> words(value).joinToString("") { word -> word.lowercase().replaceFirstChar { it.uppercaseChar() } }
    "camelcase" -> words(value).mapIndexed { i, word ->
      if (i == 0) word.lowercase() else word.lowercase().replaceFirstChar { it.uppercaseChar() }
    }.joinToString("")
    else -> when {
      value.isNotEmpty() && ifValue != null -> ifValue
      value.isEmpty() && elseValue != null -> elseValue
      else -> value
    }
  }

  private fun words(value: String): List<String> = value.split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }

  override fun toTextmateString(): String {
    val tail = when {
      shorthandName != null -> ":/$shorthandName"
      ifValue != null && elseValue != null -> ":?$ifValue:$elseValue"
      ifValue != null -> ":+$ifValue"
      elseValue != null -> ":-$elseValue"
      else -> ""
    }
    return "\${$index$tail}"
  }

  override fun clone(): FormatString = FormatString(index, shorthandName, ifValue, elseValue)
}
