/*
 * Decodes a JSON element into a SolutionViewItemKey using the default Json configuration and the
 * key's serializer; input that does not match the serializer throws.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.api.SolutionViewItemKey
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

internal object SolutionViewOnFollowingSolutionViewTreeDeserializerClosure : (JsonElement) -> SolutionViewItemKey {
  override fun invoke(element: JsonElement): SolutionViewItemKey =
    Json.decodeFromJsonElement(SolutionViewItemKey.serializer(), element)
}
