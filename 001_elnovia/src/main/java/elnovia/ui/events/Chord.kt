package elnovia.ui.events

import kotlinx.serialization.Serializable

/**
 * A shortcut: one or more user inputs in a row, e.g. "ctrl-k ctrl-s". A chord matches the inputs the user
 * made when they are the same inputs in the same order.
 */
@Serializable
data class Chord(val inputs: List<Input>) {
  /** The text shown to users, the steps separated by spaces, e.g. "Ctrl+K Ctrl+S". */
  fun presentableText(): String = inputs.joinToString(" ") { it.presentableName }

  /** The keymap form that [fromKeymapRepresentation] reads back, e.g. "ctrl-k ctrl-s". */
  fun toKeymapRepresentation(): String = inputs.joinToString(" ") { it.toKeymapRepresentation() }

  /** Whether the inputs made so far are exactly this chord. */
  fun matches(made: List<Input>): Boolean = inputs == made

  /** Whether the inputs made so far are the first steps of this chord (all of it included). */
  fun startsWith(made: List<Input>): Boolean = made.size <= inputs.size && inputs.subList(0, made.size) == made

  /** This chord followed by one more input. */
  operator fun plus(input: Input): Chord = Chord(inputs + input)

  override fun toString(): String = toKeymapRepresentation()

  companion object {
    val emptyChord: Chord = Chord(emptyList())

    /** Reads a chord whose steps are separated by spaces, each step as in [Input.fromKeymapRepresentation]. */
    fun fromKeymapRepresentation(text: String): Result<Chord> {
      val steps = text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
      if (steps.isEmpty()) return Result.failure(IllegalArgumentException("Empty chord: \"$text\""))
      val inputs = ArrayList<Input>(steps.size)
      for (step in steps) {
        inputs.add(Input.fromKeymapRepresentation(step).getOrElse { return Result.failure(it) })
      }
      return Result.success(Chord(inputs))
    }
  }
}

/** The text shown to users for a chord; empty for none. */
fun Chord?.getPresentableText(): String = this?.presentableText() ?: ""
