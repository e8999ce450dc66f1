/*
 * A function object that returns a kotlinx serializer for BackendProgressState, written under the
 * serial name fleet.api.BackendProgressState.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

// Lazily builds the enum serializer for BackendProgressState.
internal object BackendProgressStateCompanionClosure : () -> KSerializer<BackendProgressState> {
  /**
   * The file-level suppression lets this call reach the library's internal factory.
   */
  override fun invoke(): KSerializer<BackendProgressState> =
    createSimpleEnumSerializer("fleet.api.BackendProgressState", BackendProgressState.values())
}
