package fleet.frontend.run.api.macro

import com.jetbrains.rhizomedb.entity

class MacroEvaluator private constructor(private val contextData: Map<MacroContext<*>, Any>) {
  private val evaluationCache = mutableMapOf<String, String>()
  constructor(vararg context: MacroContextBinding<*>) : this(context.mapNotNull { it.pair }.toMap())

  fun withContext(vararg context: MacroContextBinding<*>): MacroEvaluator =
    MacroEvaluator(contextData + context.mapNotNull { it.pair }.toMap())

  fun expandMacros(text: String): String {
    val expandContext = contextData + mapOf(MacroContext.Expand to Unit)
    fun expandMacro(name: String): String? {
      return evaluationCache.getOrPut(name) {
        val builder = entity(MacroEntity.NameAttr, name) ?: return null
        if (expandContext.keys.containsAll(builder.contexts)) {
          // An evaluator without a value leaves the macro unexpanded.
          builder.evaluator(evaluationScope) ?: return null
        } else {
          return null
        }
      }
    }
    val stringBuilder = StringBuilder(text)
    // Walk `$NAME$` occurrences from the end so earlier indices stay valid after replacement
    var finishIndex = text.lastIndexOf('$')
    while (finishIndex > 0) {
      val startIndex = text.lastIndexOf('$', finishIndex - 1)
      if(startIndex == -1) break
      val macroName = text.substring(startIndex + 1, finishIndex).uppercase()
      val macroValue = expandMacro(macroName)
      if (macroValue != null) {
        stringBuilder.replace(startIndex, finishIndex + 1, macroValue)
        finishIndex = text.lastIndexOf('$', startIndex - 1)
      } else {
        finishIndex = startIndex
      }
    }
    return stringBuilder.toString()
  }

  internal val collapsibleValues: List<Pair<String, String>> get() = getAvailableMacroValues(contextData.keys)
  internal val availableExpandMacros: List<String> get() {
    val availableContext = contextData.keys + MacroContext.Expand
    return getAvailableMacroValues(availableContext).map { (_, macro) -> macro }
  }

  private fun getAvailableMacroValues(availableMacroValues: Set<MacroContext<*>>): List<Pair<String, String>> {
    return MacroEntity.all()
      .filter { availableMacroValues.containsAll(it.contexts) }
      .sortedWith(compareBy<MacroEntity> { it.priority }.thenBy { it.name })
      .mapNotNull { macro ->
        val value = evaluationCache.getOrPut(macro.name) {
          macro.evaluator(evaluationScope) ?: return@mapNotNull null
        }
        if (value.isBlank()) null else (value to macro.name)
      }
  }

  private val evaluationScope = object : MacroEvaluationScope {
    override val <T : Any> MacroRequirement.Required<T>.value: T
      get() = requireNotNull(contextData[context]) as T
    override val <T> MacroRequirement.Optional<T>.value: T?
      get() = contextData[context] as T?
  }
}
