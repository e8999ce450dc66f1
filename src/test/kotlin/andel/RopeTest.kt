package andel

import andel.rope.AccOps
import andel.rope.MetricsOps
import andel.rope.SplitOps
import andel.rope.Tree
import andel.rope.createNode
import andel.rope.data
import andel.rope.downToLeaf
import andel.rope.nextLeafOrNull
import andel.rope.remove
import andel.rope.replace
import andel.rope.root
import andel.rope.scanRight
import andel.rope.metrics
import andel.rope.zipper
import kotlin.test.Test
import kotlin.test.assertEquals

class RopeTest {
  /** Leaves are strings measured by their length. */
  private object Len : MetricsOps<Int, String>, AccOps<Int, Int>, SplitOps<String> {
    override fun calculateMetrics(data: String): Int = data.length
    override fun emptyMetrics(): Int = 0
    override fun rf(m1: Int, m2: Int): Int = m1 + m2
    override fun rf(metrics: MutableList<Int>): Int = metrics.sum()
    override fun empty(): Int = 0
    override fun add(acc: Int, m: Int, flag: Boolean): Int = acc + m
    override fun copy(acc: Int): Int = acc
    override fun subtract(acc: Int, m: Int, flag: Boolean): Int = acc - m
    override fun splitThreshold(): Int = 32
  }

  private fun leaves(vararg s: String) = createNode(Len, arrayOf<Any?>(*s), Array(s.size) { s[it].length })

  private fun text(tree: Tree<Int, String>): String {
    val sb = StringBuilder()
    var z = zipper(tree).downToLeaf(Len).takeIf { tree.metrics > 0 }
    while (z != null) { sb.append(z.data()); z = z.nextLeafOrNull(Len) }
    return sb.toString()
  }

  @Test
  fun `a rope split into leaves reads back its text, and edits through a zipper keep it whole`() {
    val left = leaves("ab", "cd")
    val right = leaves("ef", "g")
    val tree = Tree(createNode(Len, arrayOf(left, right), arrayOf(left.total, right.total)), 7, Len, Len)
    assertEquals("abcdefg", text(tree))
    val atE = zipper(tree).scanRight(Len) { it.acc <= 4 && 4 < it.acc + it.metrics() }!!
    assertEquals("ef" to 4, atE.data() to atE.acc)
    val edited = atE.replace("EFX", 3, Len).nextLeafOrNull(Len)!!.remove(Len).root(Len)
    assertEquals("abcdEFX", text(edited))
    assertEquals(7, edited.metrics)
  }
}
