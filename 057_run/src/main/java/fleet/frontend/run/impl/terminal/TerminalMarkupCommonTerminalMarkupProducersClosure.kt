package fleet.frontend.run.impl.terminal

import fleet.frontend.run.api.terminal.TerminalMarkupProcessor

// factory of the url markup processor
internal object TerminalMarkupCommonTerminalMarkupProducersClosure : () -> TerminalMarkupProcessor {
  override fun invoke(): TerminalMarkupProcessor = UrlProcessor()
}
