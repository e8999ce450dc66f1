/*
 * Zero-argument function object that yields a KotlinWhenEntry as NodeIndentAspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.NodeIndentAspect

internal object KotlinPluginLoadClosure4x41 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect {
    return KotlinWhenEntry()
  }
}
