/*
 * Converts a per-file map of left and right caret lists to and from a list of triples, so the map
 * is serialized through that list form.
 */
package fleet.git.frontend

import andel.editor.CaretPosition

import fleet.api.FileAddress
import fleet.util.serialization.DataSerializer

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.TripleSerializer

internal class CaretsSerializer : DataSerializer<Map<FileAddress, Pair<List<CaretPosition>, List<CaretPosition>>>, List<Triple<FileAddress, List<CaretPosition>, List<CaretPosition>>>>(
  ListSerializer(TripleSerializer(FileAddress.serializer(), CaretListSerializer, CaretListSerializer)),
) {
  /**
   * If the list holds duplicate addresses, they collapse into one map entry, and the last one
   * wins.
   */
  override fun fromData(data: List<Triple<FileAddress, List<CaretPosition>, List<CaretPosition>>>) =
    data.associate { (address, leftCarets, rightCarets) ->
      address to (leftCarets to rightCarets)
    }

  override fun toData(value: Map<FileAddress, Pair<List<CaretPosition>, List<CaretPosition>>>) =
    value.map { (address, carets) -> Triple(address, carets.first, carets.second) }
}
