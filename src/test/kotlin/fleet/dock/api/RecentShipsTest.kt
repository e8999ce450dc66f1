package fleet.dock.api

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class RecentShipsTest {
  private val id = ShipId("s1")
  private val ships = RecentShips(mapOf(id to RecentShipInfo(ShipType("LOCAL"), ShipState(mapOf("name" to "old")))))

  @Test
  fun renameSetsAndEmptyNameRemoves() {
    ships.rename(id, "new")
    assertEquals("new", ships.state.value[id]?.shipState?.data?.get("name"))
    ships.rename(id, "")
    assertNull(ships.state.value[id]?.shipState?.data?.get("name"))
  }

  @Test
  fun updateToNullForgetsTheShip() {
    ships.update(id) { null }
    assertNull(ships.state.value[id])
  }
}
