package fleet.frontend.run.impl.terminal

import fleet.frontend.run.api.terminal.TerminalMarkupProcessor

// factory of the file reference markup processor
internal object TerminalMarkupCommonTerminalMarkupProducersClosure2 : () -> TerminalMarkupProcessor {
  override fun invoke(): TerminalMarkupProcessor = GenericFileRefProcessor()
}
