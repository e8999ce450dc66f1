package fleet.ast

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** A trait of nodes of some type (comment, brace, foldable, …) that a language registers for that type. */
interface NodeAspect

/** Names a kind of aspect; the key under which aspects of that kind are looked up. */
interface NodeAspectId<A : NodeAspect>

/** The aspects of one kind, by node type. */
interface NodeAspectMap<out A : NodeAspect> {
  operator fun get(type: Any): A?

  fun isEmpty(): Boolean

  fun isNotEmpty(): Boolean = !isEmpty()

  /** Whether nodes of [type] have an aspect of this kind. */
  fun containsKey(type: Any): Boolean = get(type) != null
}

/** A node together with the aspect its type has. */
interface NodeWithAspect<out A : NodeAspect> {
  val node: SyntaxNode
  val aspect: A
}

/** Gives the aspect maps of a document's languages. */
interface NodeAspectProvider {
  fun <A : NodeAspect> getAspectMap(id: NodeAspectId<A>): NodeAspectMap<A>

  /** The aspect of kind [id] that nodes of [type] have, if any. */
  fun <A : NodeAspect> getAspect(id: NodeAspectId<A>, type: Any): A? = getAspectMap(id)[type]

  companion object {
    /** A provider that knows no aspects. */
    val empty: NodeAspectProvider = object : NodeAspectProvider {
      override fun <A : NodeAspect> getAspectMap(id: NodeAspectId<A>): NodeAspectMap<A> = MapNodeAspectMap(emptyMap())
    }
  }
}

/** An aspect map held in a plain map from node type to aspect. */
class MapNodeAspectMap<out A : NodeAspect>(private val aspects: Map<Any, A>) : NodeAspectMap<A> {
  override fun get(type: Any): A? = aspects[type]
  override fun isEmpty(): Boolean = aspects.isEmpty()
}

/** Whether nodes of [type] have an aspect of kind [id] in [provider], either by being one or by registration. */
fun contains(provider: NodeAspectProvider, id: NodeAspectId<*>, type: Any): Boolean {
  @Suppress("UNCHECKED_CAST")
  return provider.getAspectMap(id as NodeAspectId<NodeAspect>)[type] != null
}

/** Comments: nodes that commenting and joining lines treat as comment text. */
interface CommentNodeAspect : NodeAspect {
  companion object Id : NodeAspectId<CommentNodeAspect>
}
