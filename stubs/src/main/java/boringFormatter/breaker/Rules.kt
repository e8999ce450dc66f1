// Stands in for the line-break and spacing rules of the maker's rule-based formatter library.
package boringFormatter.breaker

import boringFormatter.indenter.SettingCondition
import fleet.com.jetbrains.lang.syntax.SyntaxNode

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

class SpacerRulesSet(val rules: List<SpacerRule>) {
  fun find(left: SyntaxNode, right: SyntaxNode): SpacerRule? = find(left, right) { null }

  /** The first rule that holds, reading editor config values from [setting]. */
  fun find(left: SyntaxNode, right: SyntaxNode, setting: (String) -> String?): SpacerRule? =
    rules.firstOrNull { rule -> rule.conditions.all { setting(it.key) in it.values } && rule.applies(left, right) }

  /** This set followed by the rules of [extensions]. */
  fun createFor(extensions: List<SpacerRulesSet>): SpacerRulesSet = SpacerRulesSet(rules + extensions.flatMap { it.rules })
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

  fun build(): SpacerRulesSet = SpacerRulesSet(rules.toList())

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
