package elnovia

import elnovia.impl.ElnoviaState

internal class ReadOnlyElnovia private constructor(
  bindings: CapturedBindings,
) : ElnoviaContext {
  /**
   * No ElnoviaState is attached, so this context only exposes bindings.
   */
  override val elnoviaState: ElnoviaState? = null

  override val bindings: Bindings = bindings
}
