package fleet.authentication

import fleet.dock.api.DirectoryLocalStorage
import fleet.dock.connectors.localStorage.putJson
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class GitKnownUserTest {
  @Test
  fun `no storage and nothing stored both read as null`(): Unit = runBlocking {
    assertNull(loadKnownGitUsers())
    val storage = DirectoryLocalStorage(Files.createTempDirectory("git-users"))
    withContext(storage) { assertNull(loadKnownGitUsers()) }
  }

  @Test
  fun `stored users are read back by host`(): Unit = runBlocking {
    val storage = DirectoryLocalStorage(Files.createTempDirectory("git-users"))
    val users = mapOf("github.com" to listOf(GitKnownUser("octo")))
    storage.global.putJson(KnownGitUsersStorageKey, users)
    withContext(storage) { assertEquals(users, loadKnownGitUsers()) }
  }
}
