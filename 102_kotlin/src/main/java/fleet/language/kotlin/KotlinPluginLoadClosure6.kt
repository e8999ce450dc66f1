package fleet.language.kotlin

import fleet.frontend.run.api.terminal.TerminalMarkupProcessor

/**
 * Each terminal gets its own processor that turns Kotlin stack trace lines into links.
 */
internal object KotlinPluginLoadClosure6 : () -> TerminalMarkupProcessor {
  override fun invoke(): TerminalMarkupProcessor = KotlinStacktraceProcessor()
}
