/*
 * Contributes a terminal fold processor by creating an entity that stores the given factory in its
 * factory attribute.
 */
package fleet.frontend.run.api.terminal

import fleet.frontend.run.impl.terminal.TerminalFoldFactoryEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
public fun ContributionScope.terminalFoldProcessor(factory: () -> TerminalFoldProcessor) {
  new(TerminalFoldFactoryEntity) {
    it[TerminalFoldFactoryEntity.factoryAttr] = factory
  }
}
