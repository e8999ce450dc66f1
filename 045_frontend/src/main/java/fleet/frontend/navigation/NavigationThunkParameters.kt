/*
 * Defines two String-valued keys into NavigationParameters, named ThunkDisplayName and
 * ThunkIconKey, both serialized with the standard String serializer.
 */
package fleet.frontend.navigation

import fleet.util.openmap.SerializableKey

import kotlinx.serialization.builtins.serializer

internal object NavigationThunkParameters {
  val displayName: SerializableKey<String, NavigationParameters> = NavigationParameterKey<String>("ThunkDisplayName", String.serializer())
  val iconKey: SerializableKey<String, NavigationParameters> = NavigationParameterKey<String>("ThunkIconKey", String.serializer())
}
