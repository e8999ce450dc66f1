/*
 * Checks a key-binding string and reports error highlights at absolute file offsets. It splits the
 * text on whitespace into chords and each chord into identifiers. It flags every identifier
 * outside the modifier list when a chord has more than one, and flags a lone "mouse" identifier
 * without a positive number.
 */
package fleet.plugins.keymap.frontend

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.schema.common.IndependentSchemaDataAnalyzer
import fleet.schema.common.SchemaAnalysisHighlight
import fleet.schema.common.SchemaAnalysisResult
import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem
import elnovia.ui.events.Input

internal object BindingDataAnalyzer : IndependentSchemaDataAnalyzer<String, SyntaxNode> {
  /**
   * Identifiers treated as modifiers; anything else counts as a main key or mouse button.
   */
  private val cmdIdentifiers = arrayOf("shift",
                                       "cmd",
                                       "command",
                                       "win", "windows", "super", "logo", "os",
                                       "alt", "option",
                                       "ctrl", "control",
                                       "altgr", "altgraph",
                                       "fn", "function", "globe",
                                       "meta", "hyper")

  override suspend fun analyze(value: String,
                               node: SyntaxNode,
                               fileAddress: FileAddress?): SchemaAnalysisResult {
    val problems = ArrayList<SchemaAnalysisHighlight>()

    val leafNodeStartOffset = 1 + node.startOffset // +1 for the '"'
    processChords(value, leafNodeStartOffset) { chordOffset: Long, chord ->
      val mainIdentifiers = ArrayList<Pair<Long, String>>()

      var offset = chordOffset
      Input.splitPresentationTextIntoIdentifiers(chord).forEach { identifier ->
        if (identifier !in cmdIdentifiers) {
          mainIdentifiers.add(Pair(offset, identifier))
        }

        // The +1 steps over one separator character, so if "ctrl+a" starts at offset 10, "a" is
        // recorded at 15.
        offset += (identifier.length + 1)
      }

      // Every main identifier is highlighted, not just the extra ones, so "a+b" marks both a and
      // b.
      if (mainIdentifiers.size > 1) {
        for ((startOffset, identifier) in mainIdentifiers) {
          val endOffset = startOffset + identifier.length
          problems.add(SchemaAnalysisHighlight(startOffset, endOffset, NonOneModifier))
        }
      } else {
        // A chord made only of modifiers has no main identifier and passes.
        val (startOffset, identifier) = mainIdentifiers.singleOrNull() ?: return@processChords

        if (identifier.startsWith("mouse")) {
          // drop(5) strips "mouse"; "mouse3" passes, while "mouse0" or "mousex" is highlighted
          // over the part after the prefix.
          val mouseButton = identifier.drop(5).toIntOrNull()
          if (mouseButton == null || mouseButton <= 0) {
            problems.add(SchemaAnalysisHighlight(startOffset + 5, startOffset + identifier.length, UnknownMouseButton(identifier)))
          }
        }
      }
    }

    return SchemaAnalysisResult(problems)
  }

  // Splits the text on whitespace and passes each chord together with its offset
  private suspend fun processChords(text: String, startOffset: Long, chordProcessor: suspend (chordsStartOffset: Long, chord: CharSequence) -> Unit) {
    var offset = startOffset
    val builder = StringBuilder()

    text.forEach { c ->
      if (c.isWhitespace()) {
        if (builder.isNotEmpty()) {
          // The processor gets the live builder, which is cleared right after, so it must be done
          // with the chord before returning.
          chordProcessor(offset, builder)
          offset += builder.length
          builder.clear()

          offset += 1
        }
        else {
          offset += 1
        }
      }
      else {
        builder.append(c)
      }
    }

    // Flushes the last chord when the text does not end in whitespace.
    if (builder.isNotEmpty()) {
      chordProcessor(offset, builder)
    }
  }

  object NonOneModifier : SimpleProblem("Cannot use more than one non-modifier key or mouse button in a single user input - Use spaces to separate Emacs-style chord steps", Severity.Error)
  class UnknownMouseButton(identifier: String) : SimpleProblem("Cannot parse mouse button `$identifier`", Severity.Error)
}
