/*
 * Registers macros and file-support checkers as database entities. macroProvider runs the builder
 * lambda against an anonymous MacroProviderBuilder that collects entries and required contexts,
 * then creates one MacroEntity per entry after the lambda returns.
 */
package fleet.frontend.run.api.macro

import fleet.api.FileAddress
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.macroProvider(builder: MacroProviderBuilder.() -> Unit) {
  val contexts = mutableSetOf<MacroContext<*>>()
  val macros = mutableListOf<MacroBuilderEntry>()
  builder(object : MacroProviderBuilder {
    override fun <T : Any> required(context: MacroContext<T>): MacroRequirement.Required<T> {
      contexts.add(context)
      return MacroRequirement.Required(context)
    }

    override fun <T : Any> optional(context: MacroContext<T>): MacroRequirement.Optional<T> =
      MacroRequirement.Optional(context);

    override fun macro(name: String, priority: Int, evaluator: MacroEvaluationScope.() -> String?) {
      // A name needs at least one character, and it is stored uppercased, so "file_dir" registers
      // as "FILE_DIR".
      require(MACRO_REGEX.matches(name)) {"Macro names may only consist of alphanumeric letters and underscores" }
      val processedName = name.uppercase()
      macros.add(MacroBuilderEntry(processedName, priority, evaluator))
    }
  })
  macros.forEach { (name, priority, evaluator) ->
    new(MacroEntity) {
      it[MacroEntity.NameAttr] = name
      it[MacroEntity.PriorityAttr] = priority
      it[MacroEntity.EvaluatorAttr] = evaluator
      // Every macro from this call gets all contexts required anywhere in the builder, not just
      // the ones its evaluator reads.
      it[MacroEntity.ContextsAttr] = contexts.toSet()
    }
  }
}

fun ContributionScope.macroSupport(checker: (file: FileAddress) -> Boolean) {
  new(MacroSupportCheckerEntity) {
    it[MacroSupportCheckerEntity.CheckerAttr] = checker
  }
}

val FileAddress.supportsMacros: Boolean
  get() = MacroSupportCheckerEntity.all().any { it.checker(this) }

private val MACRO_REGEX = "[a-zA-Z0-9_]+".toRegex()
