package fleet.reporting.fahrplan.ui

import fleet.reporting.shared.fahrplan.FahrplanEvent
import kotlinx.serialization.Serializable
import java.util.HashMap

/**
 * A recorded trace as a tree of spans: the node [root] spans the whole recording and holds the spans
 * that have no known parent; times are in nanoseconds.
 */
class Fahrplan(val root: NodeId, val nodeByIds: Map<NodeId, Node>) {
  operator fun get(id: NodeId): Node = nodeByIds.getValue(id)

  @Serializable
  data class NodeId(val id: String) : Comparable<NodeId> {
    override fun compareTo(other: NodeId): Int = id.compareTo(other.id)
  }

  /**
   * A span; [children] is null when it has none, [cause] is the span that caused it and [conses] the
   * spans it caused. Spans of one [jobId] (the thread they ran on) are drawn as one group.
   */
  data class Node(
    val id: NodeId,
    val name: String,
    val start: Long,
    val end: Long,
    val parent: NodeId?,
    val children: List<NodeId>?,
    val status: Status,
    val jobId: Int = 0,
    val isScope: Boolean = false,
    val meta: Map<String, String>? = null,
    val cause: NodeId? = null,
    val conses: List<NodeId>? = null,
  ) {
    val duration: Long get() = end - start

    sealed class Status {
      data object Success : Status()
      data object NotCompleted : Status()
      data object Cancelled : Status()
      data class Failed(val reason: String) : Status()
    }
  }

  /** A span while the events are read; an [end] of null means not ended yet. */
  class MutNode(val event: FahrplanEvent.StartSpan) {
    val id: NodeId = NodeId(event.spanId)
    val start: Long get() = event.ts
    var end: FahrplanEvent.EndSpan? = null
    var parent: NodeId? = event.parentId?.let { NodeId(it) }
    val children: MutableList<NodeId> = mutableListOf()
    val conses: MutableList<NodeId> = mutableListOf()
  }

  companion object {
    private val RootId: NodeId = NodeId("")

    /**
     * Builds the tree from [events] in time order; spans never ended end with the last event and are not
     * completed, spans whose parent is unknown hang under the root. Null when there are no spans.
     */
    fun fromEvents(events: List<FahrplanEvent>): Fahrplan? {
      val sorted = events.sortedWith(FahrplanCompanionFromEventsInlinedSortedByClosure())
      val nodeByIds = HashMap<NodeId, MutNode>()
      for (event in sorted) {
        when (event) {
          is FahrplanEvent.StartSpan -> nodeByIds[NodeId(event.spanId)] = MutNode(event)
          is FahrplanEvent.EndSpan -> nodeByIds[NodeId(event.spanId)]?.end = event
          else -> {}
        }
      }
      if (nodeByIds.isEmpty()) return null
      val first = sorted.first().ts
      val last = sorted.last().ts
      val topLevel = mutableListOf<NodeId>()
      for (node in nodeByIds.values) {
        val parent = node.parent?.let { nodeByIds[it] }
        if (parent == null) {
          node.parent = RootId
          topLevel += node.id
        } else {
          parent.children += node.id
        }
        node.event.causeId?.let { nodeByIds[NodeId(it)] }?.conses?.add(node.id)
      }
      topLevel.sortWith(FahrplanCompanionFromEventsLambdaInlinedSortByClosure11x1(nodeByIds))
      val nodes = HashMap<NodeId, Node>()
      for (n in nodeByIds.values) {
        n.children.sortWith(FahrplanCompanionFromEventsLambdaInlinedSortByClosure11x2(nodeByIds))
        val status = when (val s = n.end?.status) {
          null -> Node.Status.NotCompleted
          FahrplanEvent.EndSpan.Status.Success -> Node.Status.Success
          FahrplanEvent.EndSpan.Status.Cancelled -> Node.Status.Cancelled
          is FahrplanEvent.EndSpan.Status.Failed -> Node.Status.Failed(s.reason)
        }
        nodes[n.id] = Node(
          id = n.id,
          name = n.event.name,
          start = n.start,
          end = n.end?.ts ?: last,
          parent = n.parent,
          children = n.children.takeIf { it.isNotEmpty() }?.toList(),
          status = status,
          jobId = n.event.threadId,
          isScope = n.event.isScope,
          meta = n.event.meta.takeIf { it.isNotEmpty() },
          cause = n.event.causeId?.let { NodeId(it) }?.takeIf { it in nodeByIds },
          conses = n.conses.takeIf { it.isNotEmpty() }?.toList(),
        )
      }
      nodes[RootId] = Node(RootId, "root", first, last, null, topLevel.takeIf { it.isNotEmpty() }, Node.Status.Success)
      return Fahrplan(RootId, nodes)
    }
  }
}

/** How long [node] ran, in nanoseconds. */
internal fun getDuration(node: Fahrplan.Node): Long = node.duration
