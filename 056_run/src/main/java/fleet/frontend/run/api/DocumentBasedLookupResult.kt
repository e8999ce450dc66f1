/*
 * Three-way outcome of looking up a run configuration: no known run document, not found in it, or
 * found.
 */
package fleet.frontend.run.api

import fleet.common.run.api.DocumentBasedRunConfigEntity

@OptIn(FleetExperimental::class)
@Internal
internal sealed class DocumentBasedLookupResult {
  data object NoKnownRunJsonDocument: DocumentBasedLookupResult()
  data object NotFoundInDocument: DocumentBasedLookupResult()
  class Success(val config: DocumentBasedRunConfigEntity): DocumentBasedLookupResult()
}
