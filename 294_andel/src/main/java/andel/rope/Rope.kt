package andel.rope

/** How the metrics of leaves [D] are measured and summed. */
interface MetricsOps<M, D> {
  val supportsSubtraction: Boolean get() = false
  fun calculateMetrics(data: D): M
  fun emptyMetrics(): M
  fun rf(m1: M, m2: M): M
  fun rf(metrics: MutableList<M>): M
}

/** How a zipper sums the metrics [M] of what lies before it into an accumulator [Acc]. */
interface AccOps<Acc, M> {
  fun empty(): Acc
  fun add(acc: Acc, m: M, flag: Boolean): Acc
  fun copy(acc: Acc): Acc
  fun subtract(acc: Acc, m: M, flag: Boolean): Acc
}

/** How many children a node may have before it splits. */
interface SplitOps<D> {
  fun splitThreshold(): Int
}

/** A node of a rope: [children] (nodes or leaves) with their [metrics], summed in [total]. */
class Node<M>(val children: Array<Any?>, val metrics: Array<M>, val total: M)

fun <M> createNode(ops: MetricsOps<M, *>, children: Array<Any?>, metrics: Array<M>): Node<M> {
  require(children.size == metrics.size) { "${children.size} children with ${metrics.size} metrics" }
  return Node(children, metrics, ops.rf(metrics.toMutableList()))
}

/** An immutable tree of leaves [D] measured by [metricsOps]. */
class Tree<M, D>(val root: Node<M>, val metrics: M, val splitOps: SplitOps<D>, val metricsOps: MetricsOps<M, D>)

/** A node [node] on the path to a zipper, the zipper being under its child [index]; [acc] sums what lies before [node]. */
class Frame<M, Acc>(val node: Node<M>, val index: Int, val acc: Acc)

/** A position in a tree: at [current] (a node or a leaf) whose metrics are [currentMetrics], after [acc]. */
class Zipper<M, Acc, D> internal constructor(
  internal val tree: Tree<M, D>,
  internal val path: List<Frame<M, Acc>>,
  internal val current: Any?,
  internal val currentMetrics: M,
  val acc: Acc,
)

fun <M, D> zipper(tree: Tree<M, D>): Zipper<M, M, D> = Zipper(tree, emptyList(), tree.root, tree.root.total, tree.metricsOps.emptyMetrics())

fun <M, A, D> Zipper<M, A, D>.metrics(): M = currentMetrics

@Suppress("UNCHECKED_CAST")
fun <M, A, D> Zipper<M, A, D>.node(): Node<M> = current as Node<M>

@Suppress("UNCHECKED_CAST")
fun <M, A, D> Zipper<M, A, D>.data(): D = current as D

val <M, A, D> Zipper<M, A, D>.isLeaf: Boolean get() = current !is Node<*>

private fun <M, A, D> Zipper<M, A, D>.child(i: Int, ops: AccOps<A, M>): Zipper<M, A, D> {
  val n = node()
  var a = ops.copy(acc)
  for (j in 0 until i) a = ops.add(a, n.metrics[j], false)
  return Zipper(tree, path + Frame(n, i, acc), n.children[i], n.metrics[i], a)
}

fun <M, A, D> Zipper<M, A, D>.up(ops: AccOps<A, M>): Zipper<M, A, D>? {
  val f = path.lastOrNull() ?: return null
  return Zipper(tree, path.dropLast(1), f.node, f.node.total, f.acc)
}

fun <M, A, D> Zipper<M, A, D>.downToLeaf(ops: AccOps<A, M>): Zipper<M, A, D> {
  var z = this
  while (!z.isLeaf && z.node().children.isNotEmpty()) z = z.child(0, ops)
  return z
}

fun <M, A, D> Zipper<M, A, D>.downToLastLeaf(ops: AccOps<A, M>): Zipper<M, A, D> {
  var z = this
  while (!z.isLeaf && z.node().children.isNotEmpty()) z = z.child(z.node().children.size - 1, ops)
  return z
}

/** The next sibling of this position or of its nearest ancestor that has one. */
private fun <M, A, D> Zipper<M, A, D>.nextRight(ops: AccOps<A, M>): Zipper<M, A, D>? {
  var z: Zipper<M, A, D> = this
  while (true) {
    val f = z.path.lastOrNull() ?: return null
    val parent = z.up(ops)!!
    if (f.index + 1 < f.node.children.size) return parent.child(f.index + 1, ops)
    z = parent
  }
}

private fun <M, A, D> Zipper<M, A, D>.nextLeft(ops: AccOps<A, M>): Zipper<M, A, D>? {
  var z: Zipper<M, A, D> = this
  while (true) {
    val f = z.path.lastOrNull() ?: return null
    val parent = z.up(ops)!!
    if (f.index > 0) return parent.child(f.index - 1, ops)
    z = parent
  }
}

fun <M, A, D> Zipper<M, A, D>.nextLeafOrNull(ops: AccOps<A, M>): Zipper<M, A, D>? {
  var z = nextRight(ops)
  while (z != null) {
    val leaf = z.downToLeaf(ops)
    if (leaf.isLeaf) return leaf
    z = leaf.nextRight(ops)
  }
  return null
}

fun <M, A, D> Zipper<M, A, D>.prevLeafOrNull(ops: AccOps<A, M>): Zipper<M, A, D>? {
  var z = nextLeft(ops)
  while (z != null) {
    val leaf = z.downToLastLeaf(ops)
    if (leaf.isLeaf) return leaf
    z = leaf.nextLeft(ops)
  }
  return null
}

/** From here rightwards, down to the first leaf whose position [pred] accepts, passing by subtrees it refuses. */
fun <M, A, D> Zipper<M, A, D>.scanRight(ops: AccOps<A, M>, pred: (Zipper<M, A, D>) -> Boolean): Zipper<M, A, D>? {
  var z: Zipper<M, A, D>? = this
  while (z != null) {
    z = if (pred(z)) {
      if (z.isLeaf) return z
      if (z.node().children.isNotEmpty()) z.child(0, ops) else z.nextRight(ops)
    } else z.nextRight(ops)
  }
  return null
}

/** This position holding [value] measured [metrics], the nodes above it rebuilt. */
private fun <M, A, D> Zipper<M, A, D>.put(value: Any?, metrics: M): Zipper<M, A, D> {
  val ops = tree.metricsOps
  val newPath = ArrayList<Frame<M, A>>(path.size)
  var v = value
  var m = metrics
  for (f in path.asReversed()) {
    val children = f.node.children.copyOf()
    val ms = f.node.metrics.copyOf()
    children[f.index] = v
    ms[f.index] = m
    val n = createNode(ops, children, ms)
    newPath.add(Frame(n, f.index, f.acc))
    v = n
    m = n.total
  }
  newPath.reverse()
  return Zipper(tree, newPath, value, metrics, acc)
}

fun <M, A, D> Zipper<M, A, D>.replace(data: D, metrics: M, ops: AccOps<A, M>): Zipper<M, A, D> = put(data, metrics)

fun <M, A, D> Zipper<M, A, D>.replace(node: Node<M>, metrics: M, ops: AccOps<A, M>): Zipper<M, A, D> = put(node, metrics)

/** Removes this position: the zipper goes to the sibling that takes its place, or else to its parent. */
fun <M, A, D> Zipper<M, A, D>.remove(ops: AccOps<A, M>): Zipper<M, A, D> {
  @Suppress("UNCHECKED_CAST")
  val f = path.lastOrNull()
    ?: return Zipper(tree, path, createNode(tree.metricsOps, emptyArray(), node().metrics.copyOf(0) as Array<M>), tree.metricsOps.emptyMetrics(), acc)
  val children = f.node.children.filterIndexed { i, _ -> i != f.index }.toTypedArray()
  @Suppress("UNCHECKED_CAST")
  val ms = java.lang.reflect.Array.newInstance(f.node.metrics.javaClass.componentType, children.size) as Array<M>
  var k = 0
  for (i in f.node.metrics.indices) if (i != f.index) ms[k++] = f.node.metrics[i]
  val parent = up(ops)!!.put(createNode(tree.metricsOps, children, ms), tree.metricsOps.rf(ms.toMutableList()))
  return if (f.index < children.size) parent.child(f.index, ops) else parent
}

/** The tree with the changes made through this zipper. */
fun <M, A, D> Zipper<M, A, D>.root(ops: AccOps<A, M>): Tree<M, D> {
  @Suppress("UNCHECKED_CAST")
  val root = (path.firstOrNull()?.node ?: current) as Node<M>
  return Tree(root, root.total, tree.splitOps, tree.metricsOps)
}
