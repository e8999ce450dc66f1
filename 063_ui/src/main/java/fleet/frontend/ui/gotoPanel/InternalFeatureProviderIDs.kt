/*
 * Holds the goto provider factory ID for the find-in-embeddings feature.
 */
package fleet.frontend.ui.gotoPanel

object InternalFeatureProviderIDs {
  internal val FindInEmbeddings = GotoProviderFactory.ID("find-in-embeddings")
}
