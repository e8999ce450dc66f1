/*
 * Zero-argument function object that yields a KotlinIfExpression typed as BaseBraceBlock.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BaseBraceBlock

internal object KotlinPluginLoadClosure4x33 : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock {
    return KotlinIfExpression()
  }
}
