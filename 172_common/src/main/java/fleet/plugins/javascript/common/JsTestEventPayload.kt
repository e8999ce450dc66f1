/*
 * Carries the JavaScript test-event details (name chain, file, host, OS) that are stored as
 * metadata on a test node. The key property returns the companion KEY, so lookups with
 * JsTestEventPayload.KEY find this payload.
 */
package fleet.plugins.javascript.common

import fleet.api.HostId
import fleet.api.HostIdSerializer
import fleet.common.run.api.test.TestNodeMetadata
import fleet.common.run.api.test.TestNodeMetadataDomain
import fleet.util.openmap.SerializableKey
import kotlinx.serialization.Serializable

@Serializable
data class JsTestEventPayload(
  val names: List<String>,
  val fileName: String?,
  @Serializable(with = HostIdSerializer::class)
  val hostId: HostId?,
  val osName: String?,
) : TestNodeMetadata<JsTestEventPayload> {

  companion object {
    val KEY: SerializableKey<JsTestEventPayload, TestNodeMetadataDomain> = SerializableKey("js_test_event_payload", serializer())
  }

  override val key: SerializableKey<JsTestEventPayload, TestNodeMetadataDomain>
    get() = KEY

}
