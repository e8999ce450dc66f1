/*
 * Puts the given current-file item, which may be null, into a copy of the search result.
 */
package fleet.frontend.run.impl

internal class GotoRunProviderSearchClosure2 : suspend (GotoRunItem.Good?, GotoRunResult) -> GotoRunResult {
  override suspend fun invoke(currentFileItem: GotoRunItem.Good?, result: GotoRunResult): GotoRunResult {
    return result.copy(currentFileItem = currentFileItem)
  }
}
