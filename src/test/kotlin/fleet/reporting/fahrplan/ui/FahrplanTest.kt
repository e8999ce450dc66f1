package fleet.reporting.fahrplan.ui

import fleet.reporting.shared.fahrplan.FahrplanEvent
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class FahrplanTest {
  @Test
  fun `spans form a tree under the root, children in start order`() {
    val plan = Fahrplan.fromEvents(listOf(
      FahrplanEvent.EndSpan("b", 30, FahrplanEvent.EndSpan.Status.Success),
      FahrplanEvent.StartSpan("a", 0, "outer", 1, parentId = null),
      FahrplanEvent.StartSpan("c", 12, "second", 1, parentId = "a"),
      FahrplanEvent.StartSpan("b", 10, "first", 1, parentId = "a"),
      FahrplanEvent.EndSpan("a", 40, FahrplanEvent.EndSpan.Status.Failed("boom")),
    ))!!
    val root = plan[plan.root]
    assertEquals(listOf(Fahrplan.NodeId("a")), root.children)
    val outer = plan[Fahrplan.NodeId("a")]
    assertEquals(listOf(Fahrplan.NodeId("b"), Fahrplan.NodeId("c")), outer.children)
    assertEquals(Fahrplan.Node.Status.Failed("boom"), outer.status)
    assertEquals(40L, outer.duration)
  }

  @Test
  fun `a span never ended runs to the last event and is not completed`() {
    val plan = Fahrplan.fromEvents(listOf(
      FahrplanEvent.StartSpan("a", 5, "open", 1, parentId = "unknown"),
      FahrplanEvent.RecordingEnd("r", 50),
    ))!!
    val open = plan[Fahrplan.NodeId("a")]
    assertEquals(50L, open.end)
    assertEquals(Fahrplan.Node.Status.NotCompleted, open.status)
    assertEquals(plan.root, open.parent)
  }

  @Test
  fun `no spans give no plan`() {
    assertNull(Fahrplan.fromEvents(listOf(FahrplanEvent.RecordingStart("r", 1))))
  }
}
