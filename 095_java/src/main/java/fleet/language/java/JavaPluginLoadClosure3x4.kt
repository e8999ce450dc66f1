/*
 * Builds a StringLiteralValueAspect, which trims three characters off each end of the value range.
 */
package fleet.language.java

import fleet.frontend.lang.ValueNodeAspect

internal object JavaPluginLoadClosure3x4 : () -> ValueNodeAspect {
  override fun invoke() : ValueNodeAspect = StringLiteralValueAspect()
}
