/*
 * Zero-argument function object that yields a KotlinSuperTypeList as NodeIndentAspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.NodeIndentAspect

internal object KotlinPluginLoadClosure4x40 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect {
    return KotlinSuperTypeList()
  }
}
