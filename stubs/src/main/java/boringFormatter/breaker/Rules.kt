// Stands in for the line-break and spacing rules of the maker's rule-based formatter library.
package boringFormatter.breaker

import boringFormatter.indenter.SettingCondition
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.descendants

/** What a spacing rule puts between two tokens on one line. */
enum class SpacerType { Zero, One, ZeroOrOne }

/** Whether a line-break rule puts a line break between two tokens or takes it away. */
enum class LineBreakType {
  insert, remove;

  companion object {
    val Insert: LineBreakType get() = insert
    val Remove: LineBreakType get() = remove
  }
}

/** A spacing rule on the gap between a left and a right token. */
class SpacerRule(val name: String, val type: SpacerType, val applies: (SyntaxNode, SyntaxNode) -> Boolean) {
  /** Editor config values the rule needs; a rule with conditions holds only where the session is given those values. */
  var conditions: List<SettingCondition> = emptyList()
}

/** A line-break rule: the gap it holds for gets from [min] to [max] line breaks. */
class LineBreakRule(val name: String, val min: Int, val max: Int, val applies: (SyntaxNode, SyntaxNode) -> Boolean)

/** Spacing rules; the gaps at the nodes that a condition of [skips] accepts are left as they are. */
class SpacerRulesSet(val rules: List<SpacerRule>, val skips: List<(SyntaxNode) -> Boolean> = emptyList()) {
  /** Whether the rules leave [node] and the gaps inside it as they are. */
  fun isSkipped(node: SyntaxNode): Boolean = skips.any { it(node) }

  /**
   * Whether the gap between the tokens [left] and [right] is left as it is: one of the tokens is skipped, or a node
   * that holds both of them. [skipped] tells whether a node is skipped; by default [isSkipped].
   */
  fun isGapSkipped(left: SyntaxNode, right: SyntaxNode, skipped: (SyntaxNode) -> Boolean = ::isSkipped): Boolean {
    if (skips.isEmpty()) return false
    if (skipped(left) || skipped(right)) return true
    return left.ancestors(false)
      .filter { it.startOffset <= right.startOffset && it.endOffset >= right.endOffset }
      .any(skipped)
  }

  fun find(left: SyntaxNode, right: SyntaxNode): SpacerRule? = find(left, right) { null }

  /** The first rule that holds, reading editor config values from [setting]. */
  fun find(left: SyntaxNode, right: SyntaxNode, setting: (String) -> String?): SpacerRule? =
    rules.firstOrNull { rule -> rule.conditions.all { setting(it.key) in it.values } && rule.applies(left, right) }

  /** This set followed by the rules of [extensions]. */
  fun createFor(extensions: List<SpacerRulesSet>): SpacerRulesSet =
    SpacerRulesSet(rules + extensions.flatMap { it.rules }, skips + extensions.flatMap { it.skips })
}

/** Line-break rules; a gap that no rule holds for keeps its line breaks, at most [maxLineBreaks]. */
class LineBreakRulesSet(val rules: List<LineBreakRule>, val maxLineBreaks: Int = Int.MAX_VALUE) {
  fun find(left: SyntaxNode, right: SyntaxNode): LineBreakRule? = rules.firstOrNull { it.applies(left, right) }

  fun createFor(extensions: List<LineBreakRulesSet>): LineBreakRulesSet =
    LineBreakRulesSet(rules + extensions.flatMap { it.rules }, maxLineBreaks)
}

/** The condition of a rule written as `on { l, r -> ... } then type`. */
class GapCondition internal constructor(private val builder: SpacerRulesBuilder, val predicate: (SyntaxNode, SyntaxNode) -> Boolean) {
  infix fun then(type: SpacerType) = builder.add(SpacerRule("", type, predicate))

  /** Pads with one space when [pad], else joins. */
  infix fun thenPad(pad: Boolean) = then(if (pad) SpacerType.One else SpacerType.Zero)
}

class SpacerRulesBuilder {
  private val rules = ArrayList<SpacerRule>()
  private val skips = ArrayList<(SyntaxNode) -> Boolean>()

  val noSpace: SpacerType get() = SpacerType.Zero
  val oneSpace: SpacerType get() = SpacerType.One
  val spaceOrIndent: SpacerType get() = SpacerType.ZeroOrOne

  internal fun add(rule: SpacerRule) { rules.add(rule) }

  fun rule(name: String, type: SpacerType, rule: RuleBuilder.() -> Unit) {
    val builder = RuleBuilder(this).apply(rule)
    rules.add(SpacerRule(name, type, builder.predicate).also { it.conditions = builder.conditions })
  }

  /** A rule written as `rule { on { l, r -> ... } then type }`. */
  fun rule(rule: RuleBuilder.() -> Unit) {
    RuleBuilder(this).apply(rule)
  }

  /** Leaves the nodes that [condition] accepts, and the gaps at them, as they are; gives [condition]. */
  @PublishedApi
  internal fun skipOn(condition: (SyntaxNode) -> Boolean): (SyntaxNode) -> Boolean {
    skips.add(condition)
    return condition
  }

  /** Leaves the nodes that one of [conditions] accepts as they are; gives the joined condition. */
  fun skipOnOneOf(vararg conditions: (SyntaxNode) -> Boolean): (SyntaxNode) -> Boolean {
    val list = conditions.toList()
    skips.removeAll { skip -> list.any { it === skip } }
    return skipOn { node -> list.any { it(node) } }
  }

  /** Leaves as they are the nodes with children of which none, at any depth, has [type]. */
  fun skipOnNotContains(type: Any): (SyntaxNode) -> Boolean =
    skipOn { node -> node.firstChild() != null && node.descendants().none { it.type == type } }

  /** Leaves as they are the nodes inside a node (or being one) that is a [T] or whose type is a [T]. */
  inline fun <reified T> skipOnIsInside(): (SyntaxNode) -> Boolean =
    skipOn { node -> node.ancestors().any { it is T || it.type is T } }

  fun build(): SpacerRulesSet = SpacerRulesSet(rules.toList(), skips.toList())

  class RuleBuilder(private val builder: SpacerRulesBuilder) {
    internal var predicate: (SyntaxNode, SyntaxNode) -> Boolean = { _, _ -> false }
    internal var conditions: List<SettingCondition> = emptyList()

    fun equals(key: String, value: String?): SettingCondition = SettingCondition(key, listOf(value))

    /** The rule holds only where all [conditions] hold; a later call replaces earlier ones. */
    fun condition(vararg conditions: SettingCondition) { this.conditions = conditions.toList() }

    /** The rule holds for the gaps whose left and right tokens [predicate] accepts. */
    fun on(predicate: (SyntaxNode, SyntaxNode) -> Boolean): GapCondition {
      this.predicate = predicate
      return GapCondition(builder, predicate)
    }
  }
}

class LineBreakRulesBuilder(private val maxLineBreaks: Int = Int.MAX_VALUE) {
  private val rules = ArrayList<LineBreakRule>()

  /** A rule that inserts or removes the line break; [blankLines] asks for that many empty lines. */
  fun rule(name: String, breakType: LineBreakType = LineBreakType.insert, blankLines: Int? = null, rule: RuleBuilder.() -> Unit) {
    val predicate = RuleBuilder().apply(rule).predicate
    rules.add(when {
      blankLines != null -> LineBreakRule(name, blankLines + 1, blankLines + 1, predicate)
      breakType == LineBreakType.insert -> LineBreakRule(name, 1, maxLineBreaks, predicate)
      else -> LineBreakRule(name, 0, 0, predicate)
    })
  }

  /** A rule that inserts or removes the line break, given [breakType] and the rule. */
  fun rule(name: String, breakType: LineBreakType, rule: RuleBuilder.() -> Unit) {
    rule(name, breakType, null, rule)
  }

  /** A rule that keeps between [minLineBreaks] and [maxLineBreaks] line breaks. */
  fun rule(name: String, minLineBreaks: Int, maxLineBreaks: Int = this.maxLineBreaks, rule: RuleBuilder.() -> Unit) {
    rules.add(LineBreakRule(name, minLineBreaks, maxLineBreaks, RuleBuilder().apply(rule).predicate))
  }

  fun build(): LineBreakRulesSet = LineBreakRulesSet(rules.toList(), maxLineBreaks)

  class RuleBuilder {
    internal var predicate: (SyntaxNode, SyntaxNode) -> Boolean = { _, _ -> false }

    fun on(predicate: (SyntaxNode, SyntaxNode) -> Boolean) { this.predicate = predicate }
  }
}

fun spacerRules(build: SpacerRulesBuilder.() -> Unit): SpacerRulesSet = SpacerRulesBuilder().apply(build).build()

/** Line-break rules; [maxLineBreaks] caps the line breaks of any gap. */
fun lineBreakRules(maxLineBreaks: Int = Int.MAX_VALUE, build: LineBreakRulesBuilder.() -> Unit): LineBreakRulesSet =
  LineBreakRulesBuilder(maxLineBreaks).apply(build).build()

fun CharSequence.containsNewLine(): Boolean = contains('\n')

fun SyntaxNode.containsNewLine(): Boolean = text.contains('\n')
