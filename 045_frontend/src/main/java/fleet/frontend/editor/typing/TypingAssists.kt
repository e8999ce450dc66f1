package fleet.frontend.editor.typing

import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import kotlinx.serialization.Serializable

/** Which carets an assist applies to: those without a selection, those with one, or any. */
enum class SelectionType {
  noSelection, selection, anything;

  fun accepts(caretHasSelection: Boolean): Boolean = when (this) {
    noSelection -> !caretHasSelection
    selection -> caretHasSelection
    anything -> true
  }
}

/** What an assist reacts to. */
sealed class TypingAssistTrigger {
  object Backspace : TypingAssistTrigger()
  object Delete : TypingAssistTrigger()
  object Enter : TypingAssistTrigger()

  /** Typed characters; an empty [filter] accepts every character. */
  data class Chars(val filter: String) : TypingAssistTrigger()

  fun accepts(c: Char): Boolean = this is Chars && (filter.isEmpty() || c in filter)
}

/** The language whose typing assists an entity holds. */
@Serializable
data class GeneralizedLanguageId(val name: String) {
  constructor(languageId: LanguageId) : this(languageId.name)
}

/** Collects the assists of a language, each kept under its trigger. */
class TypingAssistsBuilder {
  private val builders = ArrayList<TypingAssistBuilder>()

  private fun <B : TypingAssistBuilder> add(builder: B, block: B.() -> Unit) {
    builder.block()
    builders += builder
  }

  fun char(name: String, block: TypingAssistBuilder.Character.() -> Unit) = add(TypingAssistBuilder.Character(name), block)
  fun char_(name: String, block: TypingAssistBuilder.Character.() -> Unit) = char(name, block)
  fun enter(name: String, block: TypingAssistBuilder.Enter.() -> Unit) = add(TypingAssistBuilder.Enter(name), block)
  fun backspace(name: String, block: TypingAssistBuilder.Backspace.() -> Unit) = add(TypingAssistBuilder.Backspace(name), block)
  fun delete(name: String, block: TypingAssistBuilder.Delete.() -> Unit) = add(TypingAssistBuilder.Delete(name), block)

  /** Adds the assists of [other] after these. */
  fun include(other: TypingAssistsBuilder) {
    builders += other.builders
  }

  fun build(): List<TypingAssist> = builders.map { it.buildTypingAssist() }

  fun build(trigger: (TypingAssistTrigger) -> Boolean): List<TypingAssist> = build().filter { trigger(it.trigger) }
}

fun assists(block: TypingAssistsBuilder.() -> Unit): TypingAssistsBuilder = TypingAssistsBuilder().apply(block)

/** Registers the assists of [builder] for the language [languageId]. */
@ContributionPoint
fun ContributionScope.typingAssists(languageId: LanguageId, builder: TypingAssistsBuilder) {
  val assists = builder.build()
  new(TypingAssistsEntity) {
    it[TypingAssistsEntity.LanguageAttr] = GeneralizedLanguageId(languageId)
    it[TypingAssistsEntity.OnDeleteAttr] = assists.filter { a -> a.trigger == TypingAssistTrigger.Delete }
    it[TypingAssistsEntity.OnBackspaceAttr] = assists.filter { a -> a.trigger == TypingAssistTrigger.Backspace }
    it[TypingAssistsEntity.OnCharAttr] = assists.filter { a -> a.trigger is TypingAssistTrigger.Chars }
    it[TypingAssistsEntity.OnEnterAttr] = assists.filter { a -> a.trigger == TypingAssistTrigger.Enter }
  }
}
