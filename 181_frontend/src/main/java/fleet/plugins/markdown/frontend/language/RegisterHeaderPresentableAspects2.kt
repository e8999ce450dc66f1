/*
 * Supplier returning the shared HeaderPresentableAspect object; every call yields that same
 * instance.
 */
package fleet.plugins.markdown.frontend.language

import fleet.frontend.lang.PresentableNodeAspect

internal object RegisterHeaderPresentableAspects2 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect {
    return HeaderPresentableAspect
  }
}
