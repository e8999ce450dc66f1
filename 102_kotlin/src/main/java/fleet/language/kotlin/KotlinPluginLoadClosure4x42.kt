/*
 * Zero-argument function object that yields a KotlinPropertyAccessor as BaseBraceBlock.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BaseBraceBlock

internal object KotlinPluginLoadClosure4x42 : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock {
    return KotlinPropertyAccessor()
  }
}
