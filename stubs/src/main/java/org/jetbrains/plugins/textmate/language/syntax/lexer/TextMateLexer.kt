// Stand-in for the TextMate plugin's lexer: splits text into scoped tokens line by line with a grammar.
package org.jetbrains.plugins.textmate.language.syntax.lexer

import org.jetbrains.plugins.textmate.Constants
import org.jetbrains.plugins.textmate.language.TextMateLanguageDescriptor
import org.jetbrains.plugins.textmate.language.syntax.SyntaxNodeDescriptor
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Runs the rules of a TextMate grammar (match, begin/end, begin/while, include, captures) with
 * java.util.regex. Lines longer than [lineLimit] (when positive) become one token. With
 * [stripWhitespaces], leading and trailing whitespace of each token becomes a [TextMateScope.WHITESPACE] token.
 */
class TextMateLexer(
  private val languageDescriptor: TextMateLanguageDescriptor,
  private val lineLimit: Int,
  private val stripWhitespaces: Boolean,
) {
  /** A token of [scope] over [startOffset, endOffset); [restartable] when lexing may start again here. */
  class Token(val scope: TextMateScope, val startOffset: Int, val endOffset: Int, val restartable: Boolean)

  private class State(val rule: SyntaxNodeDescriptor, val end: Pattern?, val whilePattern: Pattern?, val scope: TextMateScope, val contentScope: TextMateScope)

  private var text: CharSequence = ""
  private val stack = ArrayList<State>()

  var currentOffset: Int = 0
    private set

  fun init(text: CharSequence, startOffset: Int) {
    this.text = text
    currentOffset = startOffset
    stack.clear()
    val rootScope = TextMateScope(languageDescriptor.rootScopeName, null)
    stack.add(State(languageDescriptor.rootSyntaxNode, null, null, rootScope, rootScope))
  }

  fun advanceLine(output: MutableCollection<Token>) {
    val lineStart = currentOffset
    val newline = indexOfNewline(lineStart)
    val lineEnd = if (newline < 0) text.length else newline + 1
    currentOffset = lineEnd
    if (lineStart >= lineEnd) return
    if (lineLimit in 1 until lineEnd - lineStart) {
      emit(output, lineStart, lineEnd, stack.last().contentScope)
      return
    }
    popFailedWhileRules(lineStart, lineEnd)
    var pos = lineStart
    var steps = 0
    val maxSteps = (lineEnd - lineStart) * 4 + 64
    while (pos < lineEnd) {
      if (++steps > maxSteps) break
      val top = stack.last()
      val found = findNextMatch(top, pos, lineEnd)
      if (found == null) break
      val (rule, matcher, isEnd) = found
      val start = matcher.start()
      val end = matcher.end()
      if (start > pos) emit(output, pos, start, top.contentScope)
      when {
        isEnd -> {
          emitCaptures(output, matcher, top.scope, top.rule.endCaptures ?: top.rule.captures)
          if (stack.size > 1) stack.removeAt(stack.lastIndex)
        }
        rule.getStringAttribute(Constants.StringKey.MATCH) != null -> {
          val scope = top.contentScope.with(rule.getStringAttribute(Constants.StringKey.NAME))
          emitCaptures(output, matcher, scope, rule.captures)
        }
        else -> {
          val scope = top.contentScope.with(rule.getStringAttribute(Constants.StringKey.NAME))
          emitCaptures(output, matcher, scope, rule.beginCaptures ?: rule.captures)
          val contentScope = scope.with(rule.getStringAttribute(Constants.StringKey.CONTENT_NAME))
          val endPattern = rule.getStringAttribute(Constants.StringKey.END)?.let { compile(withBackReferences(it.toString(), matcher)) }
          val whilePattern = rule.getStringAttribute(Constants.StringKey.WHILE)?.let { compile(withBackReferences(it.toString(), matcher)) }
          // A begin rule that matched nothing and would repeat itself is not entered again.
          if (end == start && top.rule === rule) {
            emit(output, pos, minOf(pos + 1, lineEnd), top.contentScope)
            pos = minOf(pos + 1, lineEnd)
            continue
          }
          stack.add(State(rule, endPattern, whilePattern, scope, contentScope))
        }
      }
      if (end == start && isEnd.not() && rule.getStringAttribute(Constants.StringKey.MATCH) != null) {
        // An empty match makes no progress: the next character goes to the current scope.
        emit(output, end, minOf(end + 1, lineEnd), stack.last().contentScope)
        pos = minOf(end + 1, lineEnd)
      }
      else {
        pos = end
      }
    }
    if (pos < lineEnd) emit(output, pos, lineEnd, stack.last().contentScope)
  }

  private fun indexOfNewline(from: Int): Int {
    for (i in from until text.length) if (text[i] == '\n') return i
    return -1
  }

  private fun popFailedWhileRules(lineStart: Int, lineEnd: Int) {
    for (i in 1 until stack.size) {
      val whilePattern = stack[i].whilePattern ?: continue
      val matcher = matcherOf(whilePattern, lineStart, lineEnd)
      if (!matcher.lookingAt()) {
        while (stack.size > i) stack.removeAt(stack.lastIndex)
        return
      }
    }
  }

  private fun findNextMatch(top: State, pos: Int, lineEnd: Int): Triple<SyntaxNodeDescriptor, Matcher, Boolean>? {
    var best: Triple<SyntaxNodeDescriptor, Matcher, Boolean>? = null
    val endMatcher = top.end?.let { matcherOf(it, pos, lineEnd) }?.takeIf { it.find() }
    if (endMatcher != null && !top.rule.applyEndPatternLast) best = Triple(top.rule, endMatcher, true)
    for (rule in candidates(top.rule)) {
      val source = rule.getStringAttribute(Constants.StringKey.MATCH) ?: rule.getStringAttribute(Constants.StringKey.BEGIN) ?: continue
      val pattern = compile(source.toString()) ?: continue
      val matcher = matcherOf(pattern, pos, lineEnd)
      if (!matcher.find()) continue
      if (best == null || matcher.start() < best.second.start()) {
        best = Triple(rule, matcher, false)
        if (matcher.start() == pos) break
      }
    }
    if (endMatcher != null && top.rule.applyEndPatternLast && (best == null || endMatcher.start() < best.second.start())) {
      best = Triple(top.rule, endMatcher, true)
    }
    return best
  }

  private fun matcherOf(pattern: Pattern, from: Int, to: Int): Matcher =
    pattern.matcher(text).region(from, to).useTransparentBounds(true).useAnchoringBounds(false)

  /** The match and begin rules reachable from the patterns of [rule], includes resolved. */
  private fun candidates(rule: SyntaxNodeDescriptor): List<SyntaxNodeDescriptor> {
    val result = ArrayList<SyntaxNodeDescriptor>()
    collect(rule.children, result, HashSet())
    return result
  }

  private fun collect(patterns: List<SyntaxNodeDescriptor>, result: MutableList<SyntaxNodeDescriptor>, visited: MutableSet<SyntaxNodeDescriptor>) {
    for (pattern in patterns) {
      val include = pattern.getStringAttribute(Constants.StringKey.INCLUDE)
      val target = if (include != null) resolveInclude(pattern, include.toString()) ?: continue else pattern
      if (target.getStringAttribute(Constants.StringKey.MATCH) != null || target.getStringAttribute(Constants.StringKey.BEGIN) != null) {
        result.add(target)
      }
      else if (visited.add(target)) {
        collect(target.children, result, visited)
      }
    }
  }

  private fun resolveInclude(node: SyntaxNodeDescriptor, include: String): SyntaxNodeDescriptor? = when {
    include == "\$self" -> node.root
    include == "\$base" -> languageDescriptor.rootSyntaxNode
    include.startsWith("#") -> {
      val name = include.substring(1)
      generateSequence(node) { it.parentNode }.firstNotNullOfOrNull { it.repository[name] }
    }
    else -> {
      val scopeName = include.substringBefore('#')
      val grammar = node.root.table?.getSyntax(scopeName)?.takeIf { it !== SyntaxNodeDescriptor.EMPTY_NODE }
      if (grammar == null) null
      else if ('#' in include) grammar.repository[include.substringAfter('#')]
      else grammar
    }
  }

  private fun emitCaptures(output: MutableCollection<Token>, matcher: Matcher, scope: TextMateScope, captures: Map<Int, CharSequence>) {
    val start = matcher.start()
    val end = matcher.end()
    if (start == end) return
    if (captures.isEmpty()) {
      emit(output, start, end, scope)
      return
    }
    val scopes = Array(end - start) { scope }
    for (group in 0..matcher.groupCount()) {
      val name = captures[group] ?: continue
      val groupStart = matcher.start(group)
      val groupEnd = matcher.end(group)
      if (groupStart < 0 || groupStart >= groupEnd) continue
      for (i in maxOf(groupStart, start) until minOf(groupEnd, end)) scopes[i - start] = scopes[i - start].with(name)
    }
    var runStart = 0
    for (i in 1..scopes.size) {
      if (i == scopes.size || scopes[i] != scopes[runStart]) {
        emit(output, start + runStart, start + i, scopes[runStart])
        runStart = i
      }
    }
  }

  private fun emit(output: MutableCollection<Token>, start: Int, end: Int, scope: TextMateScope) {
    if (start >= end) return
    val restartable = stack.size == 1
    if (!stripWhitespaces) {
      output.add(Token(scope, start, end, restartable))
      return
    }
    var from = start
    while (from < end && text[from].isWhitespace()) from++
    var to = end
    while (to > from && text[to - 1].isWhitespace()) to--
    if (from > start) output.add(Token(TextMateScope.WHITESPACE, start, from, restartable))
    if (to > from) output.add(Token(scope, from, to, restartable))
    if (end > to) output.add(Token(TextMateScope.WHITESPACE, to, end, restartable))
  }

  private fun TextMateScope.with(name: CharSequence?): TextMateScope {
    if (name.isNullOrBlank()) return this
    return name.split(' ').filter { it.isNotEmpty() }.fold(this) { acc, part -> TextMateScope(part, acc) }
  }

  companion object {
    private val patterns = ConcurrentHashMap<String, Optional<Pattern>>()
    private val backReference = Regex("\\\\(\\d+)")

    /** Compiles a grammar regex, adjusting the few forms java.util.regex reads differently; null when invalid. */
    private fun compile(source: String): Pattern? = patterns.getOrPut(source) {
      val adjusted = source.replace("\\h", "[0-9a-fA-F]").replace("\\H", "[^0-9a-fA-F]")
      Optional.ofNullable(runCatching { Pattern.compile(adjusted, Pattern.MULTILINE) }.getOrNull())
    }.orElse(null)

    /** Puts the text of the begin match's groups in place of the \1 … \9 references of an end or while regex. */
    private fun withBackReferences(source: String, begin: Matcher): String = backReference.replace(source) { m ->
      val group = m.groupValues[1].toInt()
      val value = if (group <= begin.groupCount()) begin.group(group) else null
      Pattern.quote(value ?: "")
    }
  }
}
