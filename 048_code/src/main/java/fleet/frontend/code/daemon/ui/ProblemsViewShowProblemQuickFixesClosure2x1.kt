/*
 * Supplies a replacement for the alt-enter entity value.
 */
package fleet.frontend.code.daemon.ui

internal class ProblemsViewShowProblemQuickFixesClosure2x1(
  private val altEnterEntity: ProblemsAltEnterEntity,
) : (AltEnterEntity?) -> AltEnterEntity {
  /**
   * The incoming value is ignored, and the captured entity is always returned.
   */
  override fun invoke(it: AltEnterEntity?): AltEnterEntity = altEnterEntity as AltEnterEntity
}
