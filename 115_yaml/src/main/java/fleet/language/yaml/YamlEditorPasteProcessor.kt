package fleet.language.yaml

import andel.editor.MutableEditor
import andel.editor.primaryCaret
import andel.intervals.toReversedList
import andel.operation.Operation
import andel.operation.composeAll
import andel.text.line
import andel.text.textLine
import andel.text.textLineAtOffset
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.descendantsByOffset
import fleet.common.document.DocumentEntity
import fleet.common.document.languageId
import fleet.frontend.document.mutate
import fleet.frontend.editor.DbMutableEditor
import fleet.frontend.lang.syntaxAtOffset
import fleet.org.jetbrains.yaml.YAMLElementTypes
import elnovia.model.components.editor.EditorPasteProcessor

fun yamlPasteProcessor(languageId: LanguageId): EditorPasteProcessor = object :
  EditorPasteProcessor {
  override fun MutableEditor.beforePaste(inputs: List<String>): EditorPasteProcessor.AfterPaste {
    // The caret offset is read before the paste, since once the paste has run the caret sits after
    // the inserted text.
    val caretOffsetBeforePaste = primaryCaret.offset

    // Processing is deferred to the returned callback so it sees the document with the pasted text
    // already in it.
    return EditorPasteProcessor.AfterPaste {
      (this as? DbMutableEditor)?.let { editor ->
        val document = editor.dbEditor.document
        // Documents of any other language are left untouched, even when the editor is
        // database-backed.
        if (document.languageId == languageId) {
          adjustSequenceItemsOnPaste(editor.changeScope, document, inputs, caretOffsetBeforePaste)

          // Every registered post-processor whose isApplicable accepts this editor and input runs
          // after the sequence adjustment, in the order all() returns them.
          YamlPastePostProcessorEntity
            .all()
            .filter { it.isApplicable(editor, inputs) }
            .forEach { it.processor(editor, caretOffsetBeforePaste) }
        }
      }
    }
  }
}

/*
  Called from "beforePaste" once the paste is done.

  The automatic re-indentation gets confused when it comes to sequences,
  so the sequence anchors of the pasted lines are adjusted here.

  The steps are:
   - if the inputs[0] line ends with a ":", nothing is done
   - find the nearest sequence item (or sequence) at the caret
   - stop unless its .text contains inputs[0]
   - find the line where this item starts
   - remember the characters before the "- " anchor on that line and call it "whitespace before the anchor"
   - if inputs[0] starts with "- ", remove the anchor on that line
   - for all pasted lines except the first one:
       - check if the line at (line + 1 + i) contains the pasted line.
              If not, we can not use this line for indentation.
       - add an anchor ("- ") before it, indented with the whitespace before the anchor, unless:
           - the pasted line is blank
           - the line starts with a "-"
  */

private fun adjustSequenceItemsOnPaste(
  changeScope: ChangeScope,
  document: DocumentEntity,
  inputs: List<String>,
  caretOffsetBeforePaste: Long,
) {
  // Multi-line inputs are split into lines, so splitInputs[0] is the first pasted line and the
  // later indices line up with document lines below the hinting line.
  val splitInputs = inputs.flatMap { it.split('\n') }

  // A first line ending in ":" opens a mapping key, so no sequence anchors are adjusted.
  if (splitInputs.isEmpty() || splitInputs[0].trimEnd().endsWith(":")) return
  // find the caret's parent
  val ast = document.syntaxAtOffset(caretOffsetBeforePaste)?.astAdjusted ?: return

  // find the nearest previous sequenceItem Parent
  val sequenceItem = ast.root().descendantsByOffset(caretOffsetBeforePaste).toReversedList()
    .firstOrNull { it.type == YAMLElementTypes.SEQUENCE_ITEM || it.type == YAMLElementTypes.SEQUENCE }
    ?: return

  // This guards against adjusting a sequence that does not hold the pasted text.
  if (!sequenceItem.text.contains(splitInputs[0])) return // checks if the inputs[0] is contained inside the text

  val text = document.text

  // find the line where the sequence item starts
  val hintingLine = text.view().textLineAtOffset(sequenceItem.startOffset.toInt())

  // find the whitespace between the start of the line and the "-"
  val hintingLineText = hintingLine.asCharSequence()
  // The line has no "- " anchor, so there is no indentation to copy.
  if (!hintingLineText.contains("- ")) return // nothing to do if there is no "- " on the line
  val hintingLineHintTextOffset =
    hintingLine.asCharSequence().indexOf("- ")
  // For "    - a", wsBeforeAnchor is four spaces.
  val wsBeforeAnchor = hintingLineText.subSequence(0, hintingLineHintTextOffset).toString()
  val hintingLineNumber = hintingLine.lineNumber

  val ops = mutableListOf<Operation>()
  // The line count and length come from the text as it is before these edits, and every operation
  // is built against it.
  val textLineCount = document.text.getLineCount()
  val docTextLength = document.text.charCount

  // if the first pasted line starts with an anchor, remove the anchor on the hinting line
  if (splitInputs[0].trimStart().startsWith("- ")) {
    ops.add(
      Operation.deleteAt(hintingLine.fromChar + hintingLineHintTextOffset, "- ", docTextLength)
    )
  }

  // add anchors on the lines following the hinting line that contain the other pasted lines
  splitInputs.drop(1).forEachIndexed { i, pastedLine ->
    val referenceLineOffset = hintingLineNumber + i + 1
    // Pasted lines that would fall past the last document line are skipped.
    if (referenceLineOffset < textLineCount) {
      val referenceLine = text.view().textLine((hintingLineNumber + i + 1).line)
      val referenceText = referenceLine.toString()
      // Blank pasted lines are skipped, because an empty string is contained in every line.
      if (referenceText.contains(pastedLine) && !pastedLine.isBlank()) {
        // no anchor is added to a line that already starts with one
        if (!referenceText.trimStart().startsWith("-"))
          ops.add(
            Operation.insertAt(referenceLine.fromChar, wsBeforeAnchor + "- ", docTextLength)
          )
      }
    }

  }
  // All inserts and deletes are composed into one edit, so each offset stays relative to the
  // unedited text.
  document.mutate(changeScope) { it.edit(ops.composeAll()) }
}

private fun andel.text.Text.getLineCount(): Long = lineCount
