// Stand-in for the TextMate plugin's selector weight: how well a selector matches a scope (0: no match).
package org.jetbrains.plugins.textmate.language.syntax.selector

data class TextMateWeigh(val weigh: Int, val priority: Priority) : Comparable<TextMateWeigh> {
  enum class Priority { LOW, NORMAL, HIGH }

  override fun compareTo(other: TextMateWeigh): Int =
    compareValuesBy(this, other, { it.priority }, { it.weigh })

  companion object {
    val ZERO: TextMateWeigh = TextMateWeigh(0, Priority.NORMAL)
  }
}
