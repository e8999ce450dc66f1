package fleet.authentication

import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.getJsonOrNull
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/** A git account the user signed in with on a host. */
@Serializable
data class GitKnownUser(val login: String)

/** Known git users by host, kept in the global local storage. */
val KnownGitUsersStorageKey: JsonKey<Map<String, List<GitKnownUser>>> =
  JsonKey(LocalStorageKey("KnownGitUsers", "0"), MapSerializer(String.serializer(), ListSerializer(GitKnownUser.serializer())))

/** The git users stored so far, or null when none are stored or no storage is at hand. */
suspend fun loadKnownGitUsers(): Map<String, List<GitKnownUser>>? =
  currentCoroutineContext()[LocalStorage]?.global?.getJsonOrNull(KnownGitUsersStorageKey)
