/*
 * Declares four Trim constants that carry no fields or behavior.
 */
package fleet.compose.theme.components

enum class Trim {
  Start,
  Middle,
  End,
  CenterVisibleRegion
}
