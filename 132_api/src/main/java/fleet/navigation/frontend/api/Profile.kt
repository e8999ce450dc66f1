/*
 * Serializable record holding a name, a program and its arguments, which default to an empty list.
 */
package fleet.navigation.frontend.api

import kotlinx.serialization.Serializable

@Serializable
data class Profile(val name: String, val program: String, val args: List<String> = emptyList())
