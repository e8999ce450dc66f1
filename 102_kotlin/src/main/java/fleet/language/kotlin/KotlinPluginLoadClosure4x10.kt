/*
 * Factory function that returns LongTemplateEntryStart as its brace aspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BraceNodeAspect

internal object KotlinPluginLoadClosure4x10 : () -> BraceNodeAspect {
  override fun invoke(): BraceNodeAspect {
    return LongTemplateEntryStart
  }
}
