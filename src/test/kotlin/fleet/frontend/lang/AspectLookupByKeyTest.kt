package fleet.frontend.lang

import com.jetbrains.rhizomedb.asOf
import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.kotlin.KotlinPlugin
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertSame
import kotlin.test.assertTrue

class AspectLookupByKeyTest {
  private object Id : NodeAspectId<Aspect>
  private class Aspect : NodeAspect

  /** A node type that counts the comparisons made with it. */
  private class CountedType(val n: Int) {
    override fun equals(other: Any?): Boolean { compared++; return other is CountedType && other.n == n }
    override fun hashCode(): Int = n
  }

  private companion object { var compared = 0 }

  // A 4200-line Python file kept the window at full CPU and Ctrl+End did not scroll in 20 s: the highlighting pass asks
  // an aspect map for each node of the tree, and the map read every aspect of its id from the db and compared their node
  // types one by one (a language part registers an aspect for hundreds of node types).
  @Test
  fun `an aspect is found by its node type without going through the others of its id`() {
    val kernel = Transactor()
    val types = (0 until 300).map { CountedType(it) }
    val aspects = types.associateWith { Aspect() }
    kernel.changeBlocking {
      ContributionScopeImpl(this, PluginScope(KotlinPlugin, EmptyCoroutineContext)).nodeAspects {
        for (type in types) register(NodeAspectKey(Id, type)) { aspects.getValue(type) }
      }
    }
    val map = getAspectMap(Id)
    compared = 0
    val found = asOf(kernel.lastKnownDb) { types.map { map[it] } }
    assertSame(aspects.getValue(types.last()), found.last())
    assertTrue(found.zip(types).all { (aspect, type) -> aspect === aspects.getValue(type) })
    assertTrue(compared <= 2 * types.size, "$compared node type comparisons for ${types.size} lookups")
  }
}
