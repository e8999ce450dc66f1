/*
 * Whitespace characters used by the TextMate indenter.
 */
package fleet.plugins.textmate.frontend

internal object TMIndenterConstants {
  const val TAB_SYMBOL = '\t'
  const val SPACE_SYMBOL = ' '
}
