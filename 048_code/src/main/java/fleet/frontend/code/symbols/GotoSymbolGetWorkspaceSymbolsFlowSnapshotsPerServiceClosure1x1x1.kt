/*
 * Fold step that merges each list of deltas into the accumulating SnapshotBuilder and hands back
 * that same builder.
 */
package fleet.frontend.code.symbols

import fleet.protocol.code.symbols.FoundSymbolsDelta

internal class GotoSymbolGetWorkspaceSymbolsFlowSnapshotsPerServiceClosure1x1x1 : suspend (SnapshotBuilder, List<FoundSymbolsDelta>) -> SnapshotBuilder {
  override suspend fun invoke(acc: SnapshotBuilder, value: List<FoundSymbolsDelta>): SnapshotBuilder {
    acc.absorbDeltas(value)
    // Returns the same acc instance rather than a new builder, so every fold step works on one
    // object.
    return acc
  }
}
