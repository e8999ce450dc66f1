package elnovia.model

import kotlin.test.Test
import kotlin.test.assertEquals

class ActionContextLayerTest {
  @Test
  fun valuesPutAtTheLayerOfAKeyShareThatLayer() {
    val actions = MultiValueOrderedDataKey<String>("actions")
    val context = ActionContext().put(actions, "a").put(actions, "b", actions).put(actions, "c", actions)
    assertEquals(listOf(0, 0, 0), context.getAllWeighted(actions).map { it.focusLayerIndex })
    assertEquals(listOf("c", "b", "a"), context[actions])
  }

  @Test
  fun withoutValuesOfTheLayerKeyTheNextLayerIsUsed() {
    val other = UniqueDataKey<Int>("other")
    val typed = UniqueDataKey<String>("typed")
    val context = ActionContext().put(other, 1).put(typed, "x", UniqueDataKey<Int>("absent"))
    assertEquals(1, context.getWeighted(typed)?.focusLayerIndex)
  }
}
