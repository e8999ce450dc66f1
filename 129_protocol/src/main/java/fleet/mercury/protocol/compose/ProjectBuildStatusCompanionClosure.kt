/*
 * Builds an enum serializer for ProjectBuildStatus from values(), so the declared constants and
 * their order define the descriptor elements that formats encode by name or by index.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package fleet.mercury.protocol.compose

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

// returns generated KSerializer for enum
internal object ProjectBuildStatusCompanionClosure : Function0<KSerializer<Any>> {
  override fun invoke(): KSerializer<Any> = createSimpleEnumSerializer("fleet.mercury.protocol.compose.ProjectBuildStatus",
      ProjectBuildStatus.values()) as KSerializer<Any>
}
