/*
 * Carries a Gradle test's identity as serializable test node metadata. It holds a fully qualified
 * class name, with an optional method name, extra location info and parameters.
 */
package fleet.gradle.common.test

import fleet.common.run.api.test.TestNodeMetadata
import fleet.common.run.api.test.TestNodeMetadataDomain
import fleet.util.openmap.SerializableKey
import kotlinx.serialization.Serializable

@Serializable
internal data class GradleTestEventPayload(
  val fqClassName: String,
  val methodName: String? = null,
  val additionalLocationInfo: String? = null,
  val methodParameters: String? = null,
) : TestNodeMetadata<GradleTestEventPayload> {
  override val key: SerializableKey<GradleTestEventPayload, TestNodeMetadataDomain>
    get() = GradleTestEventPayload.KEY

  companion object {
    /**
     * The string name and the generated serializer together identify this metadata, and the
     * location resolver looks the payload up through this same key.
     */
    val KEY: SerializableKey<GradleTestEventPayload, TestNodeMetadataDomain> = SerializableKey("gradle_test_event_payload", serializer())
  }
}
