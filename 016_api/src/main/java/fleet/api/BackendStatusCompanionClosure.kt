/*
 * A function object that returns a kotlinx serializer for the BackendStatus enum, named
 * fleet.api.BackendStatus.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

// Lazily builds the enum serializer for BackendStatus.
internal object BackendStatusCompanionClosure : () -> KSerializer<BackendStatus> {
  /**
   * The suppression at the top makes this internal factory callable.
   */
  override fun invoke(): KSerializer<BackendStatus> =
    createSimpleEnumSerializer("fleet.api.BackendStatus", BackendStatus.values())
}
