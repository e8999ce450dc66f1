/*
 * Maps a step to its display label; it has no state, so one object serves.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

internal object NewAvdViewNewAvdViewClosure1x1x2 : (Step) -> String {
  override fun invoke(step: Step): String = step.displayLabel
}
