package andel.lexer

import andel.operation.Op
import andel.operation.Operation
import andel.text.Text
import andel.text.TextRange
import fleet.util.CancellationToken

/** Tokens of [tokenizer] over [from]..[to] of [text], the gaps between them filled with [emptyType] lexemes. */
private fun <T> lex(text: CharSequence, from: Int, to: Int, emptyType: T, tokenizer: Tokenizer<T>, cancel: CancellationToken): Sequence<Token<T>> = sequence {
  var pos = from
  for (t in tokenizer.tokenize(text, from, to, 0)) {
    cancel.checkCancelled()
    if (t.startOffset > pos) yield(Token(pos, t.startOffset, emptyType, 0))
    if (t.endOffset > t.startOffset || t.startOffset >= pos) {
      yield(t)
      pos = maxOf(pos, t.endOffset)
    }
  }
  if (pos < to) yield(Token(pos, to, emptyType, 0))
}

/** Lexes the whole of [text] into a rope. */
fun <T> tokenize(text: CharSequence, emptyType: T, tokenizer: Tokenizer<T>, cancellationToken: CancellationToken): LexRope<T> =
  LexRope.fromTokens(lex(text, 0, text.length, emptyType, tokenizer, cancellationToken).filter { it.endOffset > it.startOffset }.toList(), text.length)

/**
 * Lexes [text] again reusing [rope], which [adjust] moved onto it: lexing restarts at the last restartable lexeme
 * before the edited range and stops once it meets, past that range, a restartable lexeme of [rope] again.
 */
fun <T> tokenize(rope: LexRope<T>, text: CharSequence, emptyType: T, tokenizer: Tokenizer<T>, cancellationToken: CancellationToken): LexRope<T> {
  val dirty = rope.dirty ?: return rope
  val old = rope.lexemeTokens()
  val before = old.filter { it.endOffset <= dirty.first }
  val restart = before.indexOfLast { it.tags == 0 }.let { if (it < 0) 0 else it }
  val start = if (before.isEmpty()) 0 else before[restart].startOffset
  val after = old.filter { it.startOffset >= dirty.second }
  val afterByStart = after.withIndex().associateBy { it.value.startOffset }
  val out = ArrayList<Token<T>>(before.subList(0, minOf(restart, before.size)))
  for (t in lex(text, start, text.length, emptyType, tokenizer, cancellationToken)) {
    if (t.endOffset <= t.startOffset) continue
    val same = afterByStart[t.startOffset]
    if (t.startOffset >= dirty.second && t.tags == 0 && same != null && same.value.tags == 0) {
      out.addAll(after.subList(same.index, after.size))
      return LexRope.fromTokens(out, text.length)
    }
    out.add(t)
  }
  return LexRope.fromTokens(out, text.length)
}

@Suppress("UNCHECKED_CAST")
private fun <T> LexRope<T>.lexemeTokens(): List<Token<T>> {
  val out = ArrayList<Token<T>>()
  var base = 0
  for (c in chunks) {
    for (i in 0 until c.lexemeCount) out.add(Token(base + c.lexemeStart(i), base + c.lexemeEnd(i), c.lexemes[i] as T, c.tags[i]))
    base += c.charCount
  }
  return out
}

/**
 * [rope] moved onto the text that [edit] makes of [oldText]: lexemes before and after the edited part are kept
 * (the latter shifted), the ones the edit touches are dropped and their range marked for [tokenize] to lex again,
 * together with a range that earlier edits marked and that was not lexed since.
 */
fun <T> adjust(rope: LexRope<T>, oldText: Text, edit: Operation): LexRope<T> {
  var pos = 0L
  var first = -1L
  var last = -1L
  var delta = 0L
  for (op in edit.ops) {
    when (op) {
      is Op.Retain -> pos += op.len
      is Op.Replace -> {
        if (op.delete == op.insert) { pos += op.lenBefore; continue }
        if (first < 0) first = pos
        pos += op.lenBefore
        delta += op.lenAfter - op.lenBefore
        last = pos
      }
    }
  }
  if (first < 0) return rope
  val old = rope.lexemeTokens()
  // the lexemes touching the edit go, the edit's neighbours included since inserted text may join them
  val kept = ArrayList<Token<T>>()
  var gapStart = first
  var gapEnd = last
  var gapType: T? = null
  for (t in old) {
    if (t.endOffset < first) kept.add(t)
    else if (t.startOffset > last) kept.add(Token((t.startOffset + delta).toInt(), (t.endOffset + delta).toInt(), t.type, t.tags))
    else {
      if (gapStart > t.startOffset || gapType == null) gapType = t.type
      gapStart = minOf(gapStart, t.startOffset.toLong())
      gapEnd = maxOf(gapEnd, t.endOffset.toLong())
    }
  }
  val newEnd = gapEnd + delta
  val before = kept.filter { it.endOffset <= gapStart }
  val after = kept.filter { it.startOffset >= newEnd }
  // the removed range is held by one placeholder lexeme that is not restartable, of the type of the first lexeme it
  // replaces, so that the tree adjusted to the edit reads a type there until the range is lexed again
  val placeholder = if (newEnd > gapStart) listOf(Token(gapStart.toInt(), newEnd.toInt(), gapType, 1)) else emptyList()
  @Suppress("UNCHECKED_CAST")
  val all = (before + placeholder + after) as List<Token<T>>
  val length = (rope.metrics.charCount + delta).toInt()
  // a range marked by an earlier edit and not lexed since stays marked, moved by this edit, with the range between
  fun moved(offset: Long): Long = if (offset <= first) offset else if (offset >= last) offset + delta else gapStart
  val dirty = rope.dirty?.let { (from, to) -> minOf(gapStart, moved(from)) to maxOf(newEnd, moved(to)) } ?: (gapStart to newEnd)
  return LexRope(LexRope.fromTokens(all, length).chunks, dirty)
}

/** Adjusts each of [ropes] in place, rope i covering [ranges] i of [oldText], by the part of [edit] inside its range. */
fun <T> bulkAdjust(ropes: MutableList<LexRope<T>>, oldText: Text, ranges: List<TextRange>, edit: Operation) {
  val edits = andel.operation.splitEditsByRanges(edit, ranges)
  for (i in ropes.indices) ropes[i] = adjust(ropes[i], oldText, edits[i])
}
