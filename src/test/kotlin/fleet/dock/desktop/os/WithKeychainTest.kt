package fleet.dock.desktop.os

import com.jetbrains.keychain.InMemoryKeychainBackend
import fleet.dock.api.KeychainKey
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking

class WithKeychainTest {
  private val key = KeychainKey("service", "account")

  @Test
  fun aStoredPasswordIsReadBack(): Unit = runBlocking {
    withKeychain(backendFn = { InMemoryKeychainBackend() }) { keychain ->
      keychain.setPassword(key, "secret")
      assertEquals("secret", keychain.getPassword(key).getOrThrow())
      assertEquals(mapOf(key to "secret"), keychain.cacheState.value)
    }
  }

  @Test
  fun anEmptyPasswordRemovesTheStoredOne(): Unit = runBlocking {
    val backend = InMemoryKeychainBackend()
    withKeychain(backendFn = { backend }) { keychain ->
      keychain.setPassword(key, "secret")
      keychain.setPassword(key, "")
      assertNull(keychain.getPassword(key).getOrThrow())
      assertNull(backend.getPassword("service", "account"))
    }
  }
}
