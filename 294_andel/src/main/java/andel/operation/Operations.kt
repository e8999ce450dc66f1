package andel.operation

import andel.text.TextRange

// Atomic pieces used while composing: keep, delete or insert text.
private sealed class Piece {
  class Keep(val n: Long) : Piece()
  class Del(val s: String) : Piece()
  class Ins(val s: String) : Piece()
}

private fun pieces(op: Operation): ArrayDeque<Piece> {
  val out = ArrayDeque<Piece>()
  for (o in op.ops) when (o) {
    is Op.Retain -> if (o.len > 0) out.add(Piece.Keep(o.len))
    is Op.Replace -> {
      if (o.delete.isNotEmpty()) out.add(Piece.Del(o.delete))
      if (o.insert.isNotEmpty()) out.add(Piece.Ins(o.insert))
    }
  }
  return out
}

/** Gathers ops, joining neighbouring retains and neighbouring replaces. */
private class OpsBuilder {
  val ops = ArrayList<Op>()
  private var del = StringBuilder()
  private var ins = StringBuilder()

  fun retain(n: Long) {
    if (n <= 0) return
    flush()
    val last = ops.lastOrNull()
    if (last is Op.Retain) ops[ops.size - 1] = Op.Retain(last.len + n) else ops.add(Op.Retain(n))
  }
  fun delete(s: CharSequence) { del.append(s) }
  fun insert(s: CharSequence) { ins.append(s) }
  fun flush() {
    if (del.isNotEmpty() || ins.isNotEmpty()) {
      ops.add(Op.Replace(del.toString(), ins.toString()))
      del = StringBuilder()
      ins = StringBuilder()
    }
  }
  fun build(): Operation { flush(); return Operation(ops) }
}

/**
 * The operation doing [a] then [b]; [b] applies to the text that [a] gives.
 * An operation without ops ([Operation.empty]) changes nothing, whatever the length.
 */
fun compose(a: Operation, b: Operation): Operation {
  if (a.ops.isEmpty()) return b
  if (b.ops.isEmpty()) return a
  val pa = pieces(a)
  val pb = pieces(b)
  val out = OpsBuilder()
  while (pa.isNotEmpty() || pb.isNotEmpty()) {
    val x = pa.firstOrNull()
    val y = pb.firstOrNull()
    when {
      x is Piece.Del -> { out.delete(x.s); pa.removeFirst() }
      y is Piece.Ins -> { out.insert(y.s); pb.removeFirst() }
      x == null || y == null -> throw IllegalArgumentException("operations do not compose: lengths ${a.lenAfter} and ${b.lenBefore}")
      else -> {
        val lx = if (x is Piece.Keep) x.n else (x as Piece.Ins).s.length.toLong()
        val ly = if (y is Piece.Keep) y.n else (y as Piece.Del).s.length.toLong()
        val n = minOf(lx, ly)
        when {
          x is Piece.Keep && y is Piece.Keep -> out.retain(n)
          x is Piece.Keep && y is Piece.Del -> out.delete(y.s.substring(0, n.toInt()))
          x is Piece.Ins && y is Piece.Keep -> out.insert(x.s.substring(0, n.toInt()))
          // An insert of [a] deleted by [b] leaves nothing.
          else -> {}
        }
        pa.removeFirst()
        pb.removeFirst()
        if (lx > n) pa.addFirst(if (x is Piece.Keep) Piece.Keep(lx - n) else Piece.Ins((x as Piece.Ins).s.substring(n.toInt())))
        if (ly > n) pb.addFirst(if (y is Piece.Keep) Piece.Keep(ly - n) else Piece.Del((y as Piece.Del).s.substring(n.toInt())))
      }
    }
  }
  return out.build()
}

fun compose(ops: List<Operation>): Operation = ops.composeAll()

fun compose(vararg ops: Operation): Operation = ops.toList().composeAll()

/** The operation doing these operations one after the other. */
@JvmName("composeExt")
fun List<Operation>.compose(): Operation = composeAll()

fun composeAll(ops: List<Operation>): Operation = ops.composeAll()

/** An operation that does not apply to the text the ones before give is taken as made on their first text (see [Operation.plus]). */
@JvmName("composeAllExt")
fun List<Operation>.composeAll(): Operation =
  if (isEmpty()) Operation.empty()
  else drop(1).fold(first()) { acc, op -> if (acc.ops.isEmpty() || op.ops.isEmpty() || acc.lenAfter == op.lenBefore) compose(acc, op) else acc + op }

fun Sequence<Operation>.composeAll(): Operation = toList().composeAll()

/** Both edits, made on one text: see [Operation.plus]. */
operator fun Operation.plus(other: Operation): Operation = this.plus(other)

/**
 * Joins neighbouring ops, drops empty ones and turns replaces that change nothing into retains;
 * the chars that a replace's deleted and inserted texts share at their start and end become retains too, and so do
 * the chars that a diff of the rest finds in both, so that offsets on kept chars keep their places.
 */
fun normalizeHard(op: Operation): Operation {
  val joined = OpsBuilder()
  for (o in op.ops) when (o) {
    is Op.Retain -> joined.retain(o.len)
    is Op.Replace -> { joined.delete(o.delete); joined.insert(o.insert) }
  }
  val out = OpsBuilder()
  for (o in joined.build().ops) when (o) {
    is Op.Retain -> out.retain(o.len)
    is Op.Replace -> {
      val d = o.delete
      val i = o.insert
      val prefix = d.commonPrefixWith(i).length
      val suffix = d.substring(prefix).commonSuffixWith(i.substring(prefix)).length
      out.retain(prefix.toLong())
      replaceWords(out, d.substring(prefix, d.length - suffix), i.substring(prefix, i.length - suffix))
      out.retain(suffix.toLong())
    }
  }
  return out.build()
}

private val word = Regex("\\w+|\\S")

/**
 * Replaces [d] by [i] but for the words and signs that a diff of them keeps (blanks left out, so that a text spaced
 * anew keeps all its words), and for the chars that a diff of the stretches between the kept words keeps.
 */
private fun replaceWords(out: OpsBuilder, d: String, i: String) {
  val dw = word.findAll(d).toList()
  val iw = word.findAll(i).toList()
  val runs = commonRuns(dw.size, iw.size) { x, y -> dw[x].value == iw[y].value }
  var x = 0
  var y = 0
  for (run in runs) for (k in 0 until run[2]) {
    val a = dw[run[0] + k].range
    val b = iw[run[1] + k].range
    replaceChars(out, d.substring(x, a.first), i.substring(y, b.first))
    out.retain((a.last + 1 - a.first).toLong())
    x = a.last + 1
    y = b.last + 1
  }
  replaceChars(out, d.substring(x), i.substring(y))
}

/** Replaces [d] by [i] but for the chars that a diff of them keeps. */
private fun replaceChars(out: OpsBuilder, d: String, i: String) {
  var x = 0
  var y = 0
  for (run in commonRuns(d.length, i.length) { x, y -> d[x] == i[y] } + listOf(intArrayOf(d.length, i.length, 0))) {
    out.delete(d.substring(x, run[0]))
    out.insert(i.substring(y, run[1]))
    out.retain(run[2].toLong())
    x = run[0] + run[2]
    y = run[1] + run[2]
  }
}

/**
 * The runs of items that a shortest edit script from a list of [n] items to one of [m] keeps, each as
 * (index in the first, index in the second, length), in order (Myers' diff); none past 2000 edits, fewer for long
 * lists, so that a diff takes at most some 40 million steps.
 */
private fun commonRuns(n: Int, m: Int, same: (Int, Int) -> Boolean): List<IntArray> {
  if (n == 0 || m == 0) return emptyList()
  // reached[d][k + d + 1]: the furthest x on the diagonal k = x - y reached with d - 1 edits, for k in -d - 1..d + 1.
  val reached = ArrayList<IntArray>()
  reached.add(IntArray(3))
  // The edit that reaches diagonal k with d edits comes down from diagonal k + 1, or right from k - 1.
  fun down(d: Int, k: Int) = k == -d || (k != d && reached[d][k + d] < reached[d][k + d + 2])
  fun startOf(d: Int, k: Int) = if (down(d, k)) reached[d][k + d + 2] else reached[d][k + d] + 1
  for (d in 0..minOf(n + m, 2000, 40_000_000 / (n + m))) {
    val next = IntArray(2 * d + 5)
    for (k in -d..d step 2) {
      var x = startOf(d, k)
      while (x < n && x - k < m && same(x, x - k)) x++
      next[k + d + 2] = x
      if (x < n || x - k < m) continue
      // Walks back from the end: each edit's point, then the run of kept items after it.
      val runs = ArrayList<IntArray>()
      var cx = n
      var cy = m
      for (e in d downTo 0) {
        val ck = cx - cy
        val sx = startOf(e, ck)
        if (cx > sx) runs.add(intArrayOf(sx, sx - ck, cx - sx))
        val fromAbove = down(e, ck)
        cx = if (fromAbove) sx else sx - 1
        cy = if (fromAbove) sx - ck - 1 else sx - ck
      }
      return runs.asReversed()
    }
    reached.add(next)
  }
  return emptyList()
}

fun isIdentity(op: Operation): Boolean = op.isIdentity

@JvmName("isIdentityExt")
fun Operation.isIdentity(): Boolean = isIdentity

fun Operation.isNotIdentity(): Boolean = !isIdentity

fun invert(op: Operation): Operation = op.invert()

/** Where [offset] of the text before [op] lands in the text after it. */
fun transformOnto(offset: Long, op: Operation, sticky: Sticky): Long {
  var pos = 0L
  var delta = 0L
  for (o in op.ops) {
    when (o) {
      is Op.Retain -> {
        if (offset < pos + o.len) return offset + delta
        pos += o.len
      }
      is Op.Replace -> {
        val dl = o.delete.length
        val il = o.insert.length
        // A pure insert at the offset: LEFT keeps the offset before the inserted text, RIGHT puts it after.
        if (offset == pos && dl == 0) return if (sticky == Sticky.LEFT) pos + delta else pos + delta + il
        // At the start of replaced text the offset stays at the start.
        if (offset == pos) return pos + delta
        // Inside replaced text it goes to the start (LEFT) or the end (RIGHT) of the new text.
        if (offset < pos + dl) return if (sticky == Sticky.LEFT) pos + delta else pos + delta + il
        pos += dl
        delta += il - dl
      }
    }
  }
  return offset + delta
}

fun transformOnto(offset: Int, op: Operation, sticky: Sticky): Long = transformOnto(offset.toLong(), op, sticky)

@JvmName("transformOntoExt")
fun Long.transformOnto(op: Operation, sticky: Sticky): Long = transformOnto(this, op, sticky)

/** Moves [range] across [op]: its start sticks as [sticky] says, its end sticks the other way unless the range is empty. */
fun transformOnto(range: TextRange, op: Operation, sticky: Sticky): TextRange {
  val start = transformOnto(range.start, op, sticky)
  val end = if (range.start == range.end) start else transformOnto(range.end, op, if (sticky == Sticky.LEFT) Sticky.RIGHT else Sticky.LEFT)
  return TextRange(start, maxOf(start, end))
}

@JvmName("transformRangeOntoExt")
fun TextRange.transformOnto(op: Operation, sticky: Sticky): TextRange = transformOnto(this, op, sticky)

/** The ranges that [this] replaced, as offsets of the text it gives. */
fun Operation.toAffectedRanges(): List<TextRange> {
  val out = ArrayList<TextRange>()
  var pos = 0L
  for (o in ops) when (o) {
    is Op.Retain -> pos += o.len
    is Op.Replace -> {
      out.add(TextRange(pos, pos + o.insert.length))
      pos += o.insert.length
    }
  }
  return out
}

/** True when both operations apply to a text of the same length. */
fun canTransform(a: Operation, b: Operation): Boolean = a.lenBefore == b.lenBefore

@JvmName("canTransformOnto")
fun Operation.canTransform(other: Operation): Boolean = canTransform(this, other)

/**
 * [this] moved over [other], both made on one text: the result applies after [other].
 * Where both insert at one offset, [sticky] LEFT puts this insert first.
 */
@JvmName("transformExt")
fun Operation.transform(other: Operation, sticky: Sticky): Operation {
  if (other.ops.isEmpty() || ops.isEmpty()) return this
  val mine = pieces(this)
  val theirs = pieces(other)
  val out = OpsBuilder()
  while (mine.isNotEmpty() || theirs.isNotEmpty()) {
    val x = mine.firstOrNull()
    val y = theirs.firstOrNull()
    when {
      x is Piece.Ins && (y !is Piece.Ins || sticky == Sticky.LEFT) -> { out.insert(x.s); mine.removeFirst() }
      y is Piece.Ins -> { out.retain(y.s.length.toLong()); theirs.removeFirst() }
      x == null || y == null -> throw IllegalArgumentException("operations of lengths ${lenBefore} and ${other.lenBefore} do not transform")
      else -> {
        val lx = if (x is Piece.Keep) x.n else (x as Piece.Del).s.length.toLong()
        val ly = if (y is Piece.Keep) y.n else (y as Piece.Del).s.length.toLong()
        val n = minOf(lx, ly)
        if (x is Piece.Keep && y is Piece.Keep) out.retain(n)
        else if (x is Piece.Del && y is Piece.Keep) out.delete(x.s.substring(0, n.toInt()))
        // Text deleted by the other operation is gone already.
        mine.removeFirst()
        theirs.removeFirst()
        if (lx > n) mine.addFirst(if (x is Piece.Keep) Piece.Keep(lx - n) else Piece.Del((x as Piece.Del).s.substring(n.toInt())))
        if (ly > n) theirs.addFirst(if (y is Piece.Keep) Piece.Keep(ly - n) else Piece.Del((y as Piece.Del).s.substring(n.toInt())))
      }
    }
  }
  return out.build()
}

fun transform(a: Operation, b: Operation, sticky: Sticky): Operation = a.transform(b, sticky)

/** One replace turning [before] into [after], found from their common start and end. */
fun deduce(before: String, after: String): Operation {
  var prefix = 0
  val max = minOf(before.length, after.length)
  while (prefix < max && before[prefix] == after[prefix]) prefix++
  var suffix = 0
  while (suffix < max - prefix && before[before.length - 1 - suffix] == after[after.length - 1 - suffix]) suffix++
  return Operation.replaceAt(
    prefix.toLong(),
    before.substring(prefix, before.length - suffix),
    after.substring(prefix, after.length - suffix),
    before.length.toLong(),
  )
}
