/*
 * Adapts the suspend completion function type to an object by passing the editor and selection
 * unchanged to inItemGroupHandler.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.common.document.EditorEntity

internal object MsbuildProjSchemaSchemaClosure1x1x3x1 : suspend (EditorEntity, CompletionSelection) -> XmlCompletionResult {
  override suspend fun invoke(p0: EditorEntity, p1: CompletionSelection): XmlCompletionResult =
    inItemGroupHandler(p0, p1)
}
