/*
 * Returns JavaField as it is, building nothing, as the presentable node aspect.
 */
package fleet.language.java

import fleet.frontend.lang.PresentableNodeAspect

internal object JavaPluginLoadClosure3x27 : () -> PresentableNodeAspect {
  override fun invoke(): PresentableNodeAspect = JavaField
}
