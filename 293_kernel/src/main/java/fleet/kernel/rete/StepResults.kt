package fleet.kernel.rete

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Datom
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.IndexQuery
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.asOf

/** Reads [base] and keeps each read, to ask it again of a later state. */
private class RecordingQ(private val base: Q) : Q {
  val reads = ArrayList<(Q) -> Boolean>()

  private fun <T> read(ask: (Q) -> T): T = ask(base).also { answer -> reads.add { q -> ask(q) == answer } }

  override val db: DB get() = base.db
  override fun entityExists(eid: EID): Boolean = read { it.entityExists(eid) }
  override fun getOne(eid: EID, attr: Attribute<*>): Any? = read { it.getOne(eid, attr) }
  override fun eidsByValue(attr: Attribute<*>, raw: Any): Set<EID> = read { it.eidsByValue(attr, raw) }
  override fun attributesOf(eid: EID): Map<Attribute<*>, Any> = read { it.attributesOf(eid) }
  override fun queryIndex(query: IndexQuery): List<Datom> = read { it.queryIndex(query) }
}

/**
 * A step of a query ([map], [filter], …): what [f] made of each input at the last state, kept with the reads it made
 * that of, so that [f] runs again for an input only when one of those reads answers otherwise (or the input is new).
 */
internal class StepResults<K, R>(private val f: (K) -> R) {
  @Volatile
  private var last: Map<K, Pair<R, List<(Q) -> Boolean>>> = emptyMap()

  fun of(inputs: Collection<K>): List<R> {
    val q = DbContext.threadBoundOrNull?.impl ?: return inputs.map(f)
    val before = last
    val now = HashMap<K, Pair<R, List<(Q) -> Boolean>>>()
    val results = inputs.map { k ->
      now.getOrPut(k) { before[k]?.takeIf { (_, reads) -> reads.all { it(q) } } ?: RecordingQ(q).let { r -> asOf(r) { f(k) } to r.reads } }.first
    }
    last = now
    return results
  }
}
