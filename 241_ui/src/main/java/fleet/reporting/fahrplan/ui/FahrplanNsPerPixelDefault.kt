/*
 * Supplies the default scale of 1,000,000 nanoseconds per pixel.
 */
package fleet.reporting.fahrplan.ui

internal object FahrplanViewFahrplanViewNsPerPixelClosure : () -> Float {
  override fun invoke() : Float {
    return 1_000_000f
  }
}
