/*
 * Implements a plain-text snippet marker whose length is its string length.
 */
package fleet.frontend.code.snippets

/// Marker that holds plain text.
class Text(var value: String) : Marker() {
  override fun toString(): String {
    return value
  }

  /**
   * Output goes through escapeTextMatePattern, while toString returns the raw value.
   */
  override fun toTextmateString(): String {
    return escapeTextMatePattern(value)
  }

  override fun len(): Int {
    return value.length
  }

  /**
   * The copy holds its own mutable value field.
   */
  override fun clone(): Text {
    return Text(value)
  }
}
