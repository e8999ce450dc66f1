/*
 * Declares a suspending check over a set of completion API services.
 */
package fleet.frontend.code.completion

import fleet.common.topology.Service
import fleet.protocol.code.completion.CompletionApi

interface CompletionServicesChecker {
  suspend fun assertAllFine(services: Set<Service<CompletionApi>>)
}
