package com.jetbrains.rhizomedb.rql

import com.jetbrains.rhizomedb.AttributeRegistry
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityTypeRegistry
import com.jetbrains.rhizomedb.IndexQuery
import com.jetbrains.rhizomedb.impl.LegacySchemas

/** Result of a query: one label per column, one list of cell values per row. */
data class QueryResult(val columnLabels: List<String>, val rows: List<List<Any>>)

/**
 * Runs a small SQL-like query on [db]:
 * `SELECT * | col, ... FROM Type, ... [WHERE cond AND ...]`, where a column is `attr`, `Type.attr` or `Type.eid`,
 * types are entity classes by simple name, and a condition is `x = y`, `x != y`, `x LIKE 'pattern'`
 * or `x IN (SELECT ...)`. References compare as entity ids; `--` starts a comment.
 */
fun executeQuery(db: DB, query: String): QueryResult {
  val parser = Parser(tokenize(query))
  val select = parser.select()
  parser.expectEnd()
  return Evaluator(db).run(select)
}

private data class Select(val columns: List<String>?, val from: List<String>, val where: List<Cond>)

private sealed interface Operand {
  data class Literal(val value: Any) : Operand
  data class Ref(val name: String) : Operand
}

private sealed interface Cond {
  data class Compare(val left: Operand, val op: String, val right: Operand) : Cond
  data class In(val left: Operand, val sub: Select) : Cond
}

private fun tokenize(text: String): List<String> {
  val tokens = ArrayList<String>()
  var i = 0
  while (i < text.length) {
    val c = text[i]
    when {
      c.isWhitespace() -> i++
      text.startsWith("--", i) -> i = text.indexOf('\n', i).let { if (it < 0) text.length else it }
      c == '\'' -> {
        val end = text.indexOf('\'', i + 1)
        require(end >= 0) { "unterminated string at $i" }
        tokens.add(text.substring(i, end + 1))
        i = end + 1
      }
      text.startsWith("!=", i) || text.startsWith("<>", i) -> { tokens.add("!="); i += 2 }
      c in ",()=*" -> { tokens.add(c.toString()); i++ }
      c.isLetterOrDigit() || c == '_' || c == '-' -> {
        val start = i
        while (i < text.length && (text[i].isLetterOrDigit() || text[i] in "_.$-")) i++
        tokens.add(text.substring(start, i))
      }
      else -> error("unexpected '$c' at $i")
    }
  }
  return tokens
}

private class Parser(private val tokens: List<String>) {
  private var pos = 0

  private fun peek(): String? = tokens.getOrNull(pos)
  private fun isKeyword(k: String) = peek()?.equals(k, ignoreCase = true) == true
  private fun next(): String = tokens.getOrNull(pos++) ?: error("unexpected end of query")
  private fun expect(t: String) {
    val n = next()
    require(n.equals(t, ignoreCase = true)) { "expected $t, got $n" }
  }

  fun expectEnd() = require(pos == tokens.size) { "unexpected ${peek()}" }

  fun select(): Select {
    expect("SELECT")
    val columns = if (peek() == "*") { next(); null } else names()
    expect("FROM")
    val from = names()
    val where = ArrayList<Cond>()
    if (isKeyword("WHERE")) {
      next()
      do where.add(cond()) while (isKeyword("AND").also { if (it) next() })
    }
    return Select(columns, from, where)
  }

  private fun names(): List<String> {
    val result = arrayListOf(next())
    while (peek() == ",") { next(); result.add(next()) }
    return result
  }

  private fun cond(): Cond {
    val left = operand()
    return when {
      isKeyword("IN") -> {
        next(); expect("(")
        val sub = select()
        expect(")")
        Cond.In(left, sub)
      }
      isKeyword("LIKE") -> { next(); Cond.Compare(left, "LIKE", operand()) }
      peek() == "=" || peek() == "!=" -> Cond.Compare(left, next(), operand())
      else -> error("expected a comparison, got ${peek()}")
    }
  }

  private fun operand(): Operand {
    val t = next()
    return when {
      t.startsWith("'") -> Operand.Literal(t.substring(1, t.length - 1))
      t.toLongOrNull() != null -> Operand.Literal(t.toLong())
      else -> Operand.Ref(t)
    }
  }
}

private class Evaluator(private val db: DB) {
  private val typeIdents: List<String> = (EntityTypeRegistry.all() + LegacySchemas.all()).map { it.ident }.distinct()

  private fun typeIdent(name: String): String =
    typeIdents.firstOrNull { it == name } ?: typeIdents.firstOrNull { it.substringAfterLast('.').substringAfterLast('$') == name }
    ?: error("unknown entity type $name")

  private fun eidsOf(ident: String): List<EID> = db.queryIndex(IndexQuery.LookupMany(AttributeRegistry.typeAttr, ident)).map { it.eid }

  fun run(select: Select): QueryResult {
    val types = select.from.map { name -> name to typeIdent(name) }
    var bindings: List<List<EID>> = listOf(emptyList())
    val pending = select.where.toMutableList()
    for ((index, type) in types.withIndex()) {
      val eids = eidsOf(type.second)
      bindings = bindings.flatMap { b -> eids.map { b + it } }
      val bound = types.take(index + 1)
      val ready = pending.filter { c -> refs(c).all { resolvable(it, bound, types.size) } }
      pending.removeAll(ready)
      bindings = bindings.filter { b -> ready.all { test(it, bound, b) } }
    }
    require(pending.isEmpty()) { "cannot resolve ${pending.first()}" }
    if (select.columns != null) {
      return QueryResult(select.columns, bindings.map { b -> select.columns.map { value(Operand.Ref(it), types, b) ?: "" } })
    }
    val labels = LinkedHashSet<String>()
    val rows = bindings.map { b ->
      val row = LinkedHashMap<String, Any>()
      types.zip(b).forEach { (type, eid) ->
        row["${type.first}.eid"] = eid
        db.attributesOf(eid).forEach { (attr, v) -> row["${type.first}.${attr.ident.substringAfterLast('/')}"] = v }
      }
      labels.addAll(row.keys)
      row
    }
    return QueryResult(labels.toList(), rows.map { row -> labels.map { row[it] ?: "" } })
  }

  private fun refs(c: Cond): List<String> = when (c) {
    is Cond.Compare -> listOf(c.left, c.right).filterIsInstance<Operand.Ref>().map { it.name }
    is Cond.In -> listOf(c.left).filterIsInstance<Operand.Ref>().map { it.name }
  }

  // An unqualified name may belong to any type, so it waits until all are bound.
  private fun resolvable(name: String, bound: List<Pair<String, String>>, total: Int): Boolean =
    if (name.contains('.')) bound.any { it.first == name.substringBeforeLast('.') } else bound.size == total

  private fun value(op: Operand, types: List<Pair<String, String>>, b: List<EID>): Any? = when (op) {
    is Operand.Literal -> op.value
    is Operand.Ref -> {
      val qualifier = op.name.substringBeforeLast('.', "")
      val name = op.name.substringAfterLast('.')
      types.zip(b).filter { qualifier.isEmpty() || it.first.first == qualifier }.firstNotNullOfOrNull { (_, eid) ->
        if (name == "eid") eid
        else db.attributesOf(eid).entries.firstOrNull { it.key.ident.substringAfterLast('/') == name }?.value
      }
    }
  }

  private fun test(c: Cond, types: List<Pair<String, String>>, b: List<EID>): Boolean {
    val left = value(when (c) { is Cond.Compare -> c.left; is Cond.In -> c.left }, types, b) ?: return false
    return when (c) {
      is Cond.In -> run(c.sub).rows.any { same(left, it.firstOrNull()) }
      is Cond.Compare -> {
        val right = value(c.right, types, b) ?: return false
        when (c.op) {
          "=" -> same(left, right)
          "!=" -> !same(left, right)
          else -> like(left.toString(), right.toString())
        }
      }
    }
  }

  private fun same(a: Any?, b: Any?): Boolean = when {
    a == null || b == null -> false
    a is Number && b is Number -> a.toLong() == b.toLong()
    else -> a == b || a.toString() == b.toString()
  }

  private fun like(value: String, pattern: String): Boolean {
    val regex = pattern.split('%').joinToString(".*") { part -> part.split('_').joinToString(".") { Regex.escape(it) } }
    return Regex(regex, RegexOption.DOT_MATCHES_ALL).matches(value)
  }
}
