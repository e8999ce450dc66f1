package fleet.common.ship

import com.jetbrains.rhizomedb.Database
import fleet.dock.connectors.PostInstallationType
import kotlin.test.Test
import kotlin.test.assertEquals

class PostInstallHookEntityTest {
  @Test
  fun `hooks are found by their installation type`() {
    val db = Database()
    val hook: suspend () -> Unit = {}
    db.change {
      new(PostInstallHookEntity::class) {
        this.hook = hook
        type = PostInstallationType.Optional
      }
    }
    db.read {
      assertEquals(listOf(hook), postInstallHooks(PostInstallationType.Optional))
      assertEquals(emptyList(), postInstallHooks(PostInstallationType.Required))
    }
  }
}
