/*
 * Factory function that returns LongTemplateEntryEnd as its brace aspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BraceNodeAspect

internal object KotlinPluginLoadClosure4x11 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return LongTemplateEntryEnd
  }
}
