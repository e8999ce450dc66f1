/*
 * A function object that returns a kotlinx serializer for BackendRestartNeeded, keyed by the
 * serial name fleet.api.BackendRestartNeeded.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

// Lazily builds the enum serializer for BackendRestartNeeded.
internal object BackendRestartNeededCompanionClosure : () -> KSerializer<BackendRestartNeeded> {
  /**
   * The serializer covers every constant that values() returns.
   */
  override fun invoke(): KSerializer<BackendRestartNeeded> =
    createSimpleEnumSerializer("fleet.api.BackendRestartNeeded", BackendRestartNeeded.values())
}
