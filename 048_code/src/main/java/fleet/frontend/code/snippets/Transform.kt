/*
 * Applies a regex to a string and builds each replacement from the child markers. A FormatString
 * child is filled from the capture group at its index. Any other child is appended through its
 * toString. Only the first match is rewritten unless the Global custom option is set. The same
 * state is also written back out as /pattern/children/options text, and clone copies it.
 */
package fleet.frontend.code.snippets

class Transform : Marker() {
  lateinit var regexp: Regex
  var customRegexOptions: Set<CustomRegexOption> = emptySet()
  fun resolve(value: String): String {
    var invocationCount = 0
    return regexp.replace(value) { matchResult ->
      // Without the global option only the first match is transformed
      if (invocationCount > 0 && customRegexOptions.contains(CustomRegexOption.Global).not()) {
        matchResult.value
      }
      else {
        var ret = ""
        for (marker in _children) {
          if (marker is FormatString) {
            // An index past the group count, or a group that did not take part in the match,
            // yields an empty string. For example, "(a)(b)?" matching "a" has a null group 2.
            val value = if (matchResult.groups.size > marker.index) {
              matchResult.groups[marker.index]?.value ?: ""
            }
            else {
              ""
            }
            val value1 = marker.resolve(value)
            ret += value1
          }
          else {
            ret += marker
          }
        }
        invocationCount++
        ret
      }
    }
  }

  override fun toString(): String = ""


  override fun toTextmateString(): String {
    // The pattern is escaped before it goes between the slashes, so that it cannot end the section
    // early.
    val s = escapeTextMatePattern(regexp.pattern)
    return "/" + s + "/" + children.joinToString("") { it.toTextmateString() } + "/" + stringifyOptions()
  }

  private fun stringifyOptions(): String {
    val builder = StringBuilder()
    // Only these three flags have letters; any other option adds nothing. IGNORE_CASE with Global
    // gives "ig".
    for (option in regexp.options) {
      val s = when (option) {
        RegexOption.MULTILINE -> "m"
        RegexOption.IGNORE_CASE -> "i"
        RegexOption.COMMENTS -> "w"
        else -> ""
      }
      builder.append(s)
    }
    for (custom in customRegexOptions) {
      when (custom) {
        CustomRegexOption.Global -> builder.append("g")
      }
    }
    return builder.toString()
  }

  override fun clone(): Transform {
    val ret = Transform()
    // The clone gets a new Regex built from the same pattern and options.
    ret.regexp = Regex(regexp.pattern, regexp.options)
    ret.customRegexOptions = customRegexOptions
    ret._children = children.map {
      it.clone()
    }
    return ret
  }
}
