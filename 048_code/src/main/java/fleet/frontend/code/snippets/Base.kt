package fleet.frontend.code.snippets

/**
 * The number base a random snippet variable is written in.
 */
internal enum class Base {
  Decimal,
  HEX
}
