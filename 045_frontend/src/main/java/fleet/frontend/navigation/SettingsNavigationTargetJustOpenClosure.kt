/*
 * Supplies a serializer for the JustOpen singleton through a function object. It builds it with
 * kotlinx's internal ObjectSerializer, so invisible-member checks are suppressed for the file.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.frontend.navigation

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

internal object SettingsNavigationTargetJustOpenClosure : () -> KSerializer<Any> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> = ObjectSerializer("fleet.frontend.navigation.SettingsNavigationTarget.JustOpen", SettingsNavigationTarget.JustOpen) as KSerializer<Any>
}
