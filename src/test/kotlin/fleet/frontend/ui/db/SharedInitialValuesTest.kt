package fleet.frontend.ui.db

import fleet.util.openmap.Key
import fleet.util.openmap.MutableBoundedOpenMap
import kotlin.test.Test
import kotlin.test.assertEquals

class SharedInitialValuesTest {
  private object CountKey : Key<Int, SharedInitialValuesDomain>

  @Test
  fun initRunsOnceAndLaterCallsReuseTheStoredValue() {
    val map = MutableBoundedOpenMap.empty<SharedInitialValuesDomain, Any>()
    var calls = 0
    assertEquals(7, map.getOrInit(CountKey) { calls++; 7 })
    assertEquals(7, map.getOrInit(CountKey) { calls++; 9 })
    assertEquals(1, calls)
  }

  @Test
  fun aNullInitialValueIsNotStored() {
    val map = MutableBoundedOpenMap.empty<SharedInitialValuesDomain, Any>()
    val key = object : Key<String?, SharedInitialValuesDomain> {}
    assertEquals(null, map.getOrInit(key) { null })
    assertEquals("x", map.getOrInit(key) { "x" })
  }
}
