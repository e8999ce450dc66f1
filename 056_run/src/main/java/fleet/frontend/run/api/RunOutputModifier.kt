package fleet.frontend.run.api

/**
 * How the output of a run of some task type is shown; a task type without one soft-wraps and does
 * not scroll horizontally.
 */
interface RunOutputModifier {
  val softWrapEnabled: Boolean get() = true

  val isHorizontallyScrollable: Boolean get() = false
}
