package fleet.frontend.navigation

import fleet.frontend.layout.TabGroupEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import kotlin.test.Test
import kotlin.test.assertNull
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.runBlocking

class NavigationHistoryBackTest {
  // Back and Forward find the tab group of a navigation history by its navigationHistory reference.
  @Test
  fun `back and forward find the tab group of the history`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val group = change {
      new(TabGroupEntity::class) {
        history = persistentListOf()
        navigationHistory = newNavigationHistoryEntity()
      }
    }
    assertNull(group.navigationHistory.back())
    assertNull(group.navigationHistory.forward())
  }
}
