package fleet.mercury.frontend

import fleet.frontend.run.api.RunOutputModifier

object DisableSoftWrapRunOutputModifier : RunOutputModifier {
  override val softWrapEnabled: Boolean get() = false

  override val isHorizontallyScrollable: Boolean get() = true
}
