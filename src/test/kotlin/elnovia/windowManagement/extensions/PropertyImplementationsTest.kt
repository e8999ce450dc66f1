package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.MutableBoundedOpenPropertyMap
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class PropertyImplementationsTest {
  private interface Owner

  private val count = PropertyHolder.WritablePropertyKey<Int, Owner>("count")
  private val label = PropertyHolder.WritablePropertyKey<String, Owner>("label")

  @Test
  fun holderBuiltFromAClosureServesItsGettersAndSetters() {
    var value = 1
    val build: (MutableBoundedOpenPropertyMap<Owner, PropertyImplementation<Any>>) -> Unit = { map ->
      map.implement(count, { value }, { value = it })
      map.implement(label) { "fixed" }
    }
    val holder = FleetUtilPropertyHolder(build)
    val seen = mutableListOf<Int>()
    holder.subscribeToProperty(count) { seen.add(it) }
    assertTrue(holder.set(count, 5).isSuccess)
    assertEquals(5, holder.get(count))
    assertEquals(listOf(5), seen)
    assertEquals("fixed", holder.get(label))
    assertTrue(holder.set(label, "other").isFailure)
  }

  @Test
  fun keysOfOtherTypesAreKeptApartInTheMap() {
    val map = MutableBoundedOpenPropertyMap<Owner, PropertyImplementation<Any>>()
    map.implement(count) { 3 }
    val missing = PropertyKey<Int, Owner>("missing")
    assertEquals(setOf<PropertyKey<*, in Owner>>(count), map.keys)
    assertEquals(3, map.getBounded(count)?.getter?.invoke())
    assertEquals(null, map.getBounded(missing))
  }
}
