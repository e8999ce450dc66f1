/*
 * Attaches a .NET unit test's source position to a test tree node as serializable metadata, filed
 * under one shared key.
 */
package fleet.plugins.dotnet.common

import fleet.api.SourcePosition
import fleet.common.run.api.test.TestNodeMetadata
import fleet.common.run.api.test.TestNodeMetadataDomain
import fleet.util.openmap.SerializableKey
import kotlinx.serialization.Serializable

@Serializable
data class DotnetUnitTestTreeNodePayload(
  val unitTestLocation: SourcePosition,
) : TestNodeMetadata<DotnetUnitTestTreeNodePayload> {
  companion object {
    /**
     * Every instance returns this key, which pairs the string identifier with the generated
     * serializer.
     */
    val KEY = SerializableKey<DotnetUnitTestTreeNodePayload, TestNodeMetadataDomain>(
      "dotnet_unit_test_node_payload",
      serializer()
    )
  }

  override val key: SerializableKey<DotnetUnitTestTreeNodePayload, TestNodeMetadataDomain>
    get() = KEY
}
