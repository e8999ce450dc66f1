// Stands in for the indent rules of the maker's rule-based formatter library.
package boringFormatter.indenter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** What a region does to the lines inside it. */
enum class IndentType {
  /** One indent more than the enclosing regions. */
  Normal,
  /** The line keeps the indent it has. */
  LeaveAsIs,
  /** Takes back one indent of the enclosing regions. */
  Cancel,
  /** Adds nothing. */
  Skip,
  /** Keeps the line's indent relative to the region's first line. */
  SaveRelative,
  /** Lines up with the column where the region starts. */
  Alignment,
  /** Starts again from zero inside the region, then indents. */
  Reset,
  /** No indent at all. */
  AbsoluteZero,
}

/** A rule applies only where the editor config value of [key] is one of [values] (null: unset). */
data class SettingCondition(val key: String, val values: List<String?>)

/** One indent rule: where its region starts and ends, and what it does to the lines inside. */
class IndentingRule(
  val name: String,
  val startsAt: (SyntaxNode.() -> Boolean)?,
  val startsBeforeToken: (SyntaxNode.() -> Boolean)?,
  val endsAfter: (SyntaxNode.() -> SyntaxNode?)?,
  val endsBefore: (SyntaxNode.() -> SyntaxNode?)?,
  val greedy: (SyntaxNode.() -> Boolean)?,
  val collapsable: Boolean,
  val indentType: IndentType,
  val conditions: List<SettingCondition> = emptyList(),
) {
  /** Computes the indents of the rule's lines itself, instead of [indentType]. */
  var custom: (CustomIndenterArguments.() -> List<String>)? = null

  /** The rule starts only where this holds for the start node. */
  var contextCondition: (CustomContextRuleConditionArguments.() -> Boolean)? = null

  fun holdsFor(settings: IndentingEditorSettings): Boolean = conditions.all { settings.getProperty(it.key) in it.values }
}

class IndenterRulesSet(val rules: List<IndentingRule>) {
  /** This set followed by the rules of [extensions]. */
  fun createFor(extensions: List<IndenterRulesSet>): IndenterRulesSet = IndenterRulesSet(rules + extensions.flatMap { it.rules })
}

class IndentingRulesBuilder {
  private val rules = ArrayList<IndentingRule>()

  val normal: IndentType get() = IndentType.Normal
  val standard: IndentType get() = IndentType.Normal
  val leaveAsIs: IndentType get() = IndentType.LeaveAsIs
  val cancel: IndentType get() = IndentType.Cancel
  val skip: IndentType get() = IndentType.Skip
  val saveRelative: IndentType get() = IndentType.SaveRelative
  val alignment: IndentType get() = IndentType.Alignment
  val reset: IndentType get() = IndentType.Reset
  val absoluteZero: IndentType get() = IndentType.AbsoluteZero

  fun rule(name: String, build: RuleBuilder.() -> Unit) {
    rules.add(RuleBuilder(name).apply(build).build())
  }

  fun build(): IndenterRulesSet = IndenterRulesSet(rules.toList())

  class RuleBuilder(val name: String) {
    private var startsAt: (SyntaxNode.() -> Boolean)? = null
    private var startsBeforeToken: (SyntaxNode.() -> Boolean)? = null
    private var endsAfter: (SyntaxNode.() -> SyntaxNode?)? = null
    private var endsBefore: (SyntaxNode.() -> SyntaxNode?)? = null
    private var greedy: (SyntaxNode.() -> Boolean)? = null
    private var conditions: List<SettingCondition> = emptyList()
    private var custom: (CustomIndenterArguments.() -> List<String>)? = null
    private var contextCondition: (CustomContextRuleConditionArguments.() -> Boolean)? = null

    var collapsable: Boolean = false
    var indentType: IndentType = IndentType.Normal

    @JvmName("collapsable")
    fun setCollapsable(value: Boolean) { collapsable = value }

    @JvmName("indentType")
    fun setIndentType(value: IndentType) { indentType = value }

    /** The region starts after the first token of the node that [predicate] accepts (a bracket, a keyword, the token itself). */
    fun startsAt(predicate: SyntaxNode.() -> Boolean) { startsAt = predicate }

    /** The region starts at the token that [predicate] accepts, its own line included. */
    fun startsBeforeToken(predicate: SyntaxNode.() -> Boolean) { startsBeforeToken = predicate }

    /** The region ends after the node given from the start node. */
    fun endsAfter(end: SyntaxNode.() -> SyntaxNode?) { endsAfter = end }

    /** The region ends before the node given from the start node. */
    fun endsBefore(end: SyntaxNode.() -> SyntaxNode?) { endsBefore = end }

    /** The rule applies only where [predicate] holds for the start node, its region then also holding the blanks after its end. */
    fun greedy(predicate: SyntaxNode.() -> Boolean) { greedy = predicate }

    /** The rule's lines get the indents that [calculate] gives. */
    fun custom(calculate: CustomIndenterArguments.() -> List<String>) { custom = calculate }

    /** The rule starts only where [predicate] holds for the start node. */
    fun contextCondition(predicate: CustomContextRuleConditionArguments.() -> Boolean) { contextCondition = predicate }

    fun equals(key: String, value: String?): SettingCondition = SettingCondition(key, listOf(value))

    fun equals(key: String, values: List<String?>): SettingCondition = SettingCondition(key, values)

    fun or(first: String?, second: String?): List<String?> = listOf(first, second)

    /** The rule applies only where all [conditions] hold; a later call replaces earlier ones. */
    fun condition(vararg conditions: SettingCondition) { this.conditions = conditions.toList() }

    fun build(): IndentingRule =
      IndentingRule(name, startsAt, startsBeforeToken, endsAfter, endsBefore, greedy, collapsable, indentType, conditions).also {
        it.custom = custom
        it.contextCondition = contextCondition
      }
  }
}

fun indentingRules(build: IndentingRulesBuilder.() -> Unit): IndenterRulesSet = IndentingRulesBuilder().apply(build).build()
