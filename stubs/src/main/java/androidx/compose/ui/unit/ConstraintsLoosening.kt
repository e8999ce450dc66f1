// Stand-in for the Compose fork's Constraints helpers: loosenHorizontally, loosenVertically and tighten.
package androidx.compose.ui.unit

/** These constraints with no width limit: any width from zero up. */
fun Constraints.loosenHorizontally(): Constraints = copy(minWidth = 0, maxWidth = Constraints.Infinity)

/** These constraints with no height limit: any height from zero up. */
fun Constraints.loosenVertically(): Constraints = copy(minHeight = 0, maxHeight = Constraints.Infinity)

/** Constraints with the given bounds, each held within the range these constraints allow. */
fun Constraints.tighten(
  minWidth: Int = this.minWidth,
  maxWidth: Int = this.maxWidth,
  minHeight: Int = this.minHeight,
  maxHeight: Int = this.maxHeight,
): Constraints {
  val newMaxWidth = if (maxWidth == Constraints.Infinity) this.maxWidth else constrainWidth(maxWidth)
  val newMaxHeight = if (maxHeight == Constraints.Infinity) this.maxHeight else constrainHeight(maxHeight)
  return Constraints(
    minWidth = constrainWidth(minWidth).coerceAtMost(newMaxWidth),
    maxWidth = newMaxWidth,
    minHeight = constrainHeight(minHeight).coerceAtMost(newMaxHeight),
    maxHeight = newMaxHeight,
  )
}
