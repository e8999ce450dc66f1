/*
 * Registers the Amper module and template YAML file types and their file templates. It also adds a
 * paste post-processor that turns pasted Gradle-style dependency lines into Amper form. The
 * applicability check looks at the file name and runs containsAnyPrefixOrComment on the pasted
 * lines. The processor then walks document lines from the paste offset while that same check
 * holds, collecting edits against the unchanged text, and applies them together.
 */
package fleet.plugins.amper.frontend

import andel.editor.MutableEditor
import andel.operation.Operation
import andel.operation.composeAll
import andel.text.nextOrNull
import andel.text.textLineAtOffset
import andel.text.textLineAtOffsetOrNull
import fleet.api.workspace.document.MediaType
import fleet.common.language.FileNameMatcher
import fleet.frontend.document.mutate
import fleet.frontend.editor.DbMutableEditor
import fleet.frontend.editor.editorconfig.getFileAddress
import fleet.frontend.icons.IconKeys
import fleet.frontend.language.registerMediaType
import fleet.frontend.template.fileTemplates
import fleet.kernel.plugins.ContributionScope
import fleet.language.yaml.YamlPastePostProcessorEntity
import fleet.language.yaml.yamlLanguageId

/**
 * Keys are Gradle configuration names, matched when followed by `("`; values are the scope
 * appended after the dependency, where an empty value means nothing is appended.
 */
private val prefixToSuffixMapper = mapOf(
  "api" to "",
  "implementation" to "",
  "testImplementation" to "",
  "compileOnly" to "compile-only",
  "compileOnlyApi" to "compile-only",
  "testCompileOnly" to "compile-only",
  "runtimeOnly" to "runtime-only",
  "testRuntimeOnly" to "runtime-only",
)

/**
 * True for non-null text that holds some key followed by `("`, or whose trimmed text, with leading
 * dashes removed, starts with `//`; a null line therefore ends the processor's loop.
 */
private fun containsAnyPrefixOrComment(text: String?): Boolean {
  return text != null &&
    (prefixToSuffixMapper.keys.any { prefix ->
      text.contains("$prefix(\"") || text.trim().trimStart('-').trim().startsWith("//")
    }
  )
}

fun ContributionScope.registerYamlExtensions() {
  registerMediaType(FileNameMatcher.Name("module.yaml"), mediaType = MediaType("text", "amper-module"), languageId = yamlLanguageId, icon = IconKeys.FileTypes.amper, humanName = "Amper Module (YAML)", extension = "yaml")
  registerMediaType(FileNameMatcher.Extension("module-template.yaml"), mediaType = MediaType("text", "amper-template"), languageId = yamlLanguageId, icon = IconKeys.FileTypes.amper, humanName = "Amper Template", extension = "yaml")

  fileTemplates(yamlLanguageId, AmperFileTemplateProvider)

  new(YamlPastePostProcessorEntity) {
    it[YamlPastePostProcessorEntity.isApplicableAttr] = { input: List<String> ->
      val file = document.getFileAddress()?.path?.name
      file != null && (file == "module.yaml" || file.endsWith(".module-template.yaml")) && input.any { containsAnyPrefixOrComment(it) }
    }

    // rewrites pasted Gradle-style dependency lines (and '//' comments) into Amper YAML form
    it[YamlPastePostProcessorEntity.processorAttr] = { initialPasteOffset: Long ->
      (this as? DbMutableEditor)?.let { dbEditor ->
        val eid = dbEditor.dbEditor.document
        // Line offsets and the text length are read once before any edit, so every operation
        // refers to the document as it stood before processing.
        val doc = eid.text.view()
        var line = doc.textLineAtOffsetOrNull(initialPasteOffset.toInt())
        var lineText = line?.toString()
        val allEdits = mutableListOf<Operation>()
        val textLength = eid.text.charCount
        while (containsAnyPrefixOrComment(lineText)) {
          // Only the first `//` on the line becomes `#`; idx stays -1 when there is none.
          val idx = lineText?.indexOf("//") ?: -1
          if (idx >= 0) allEdits.add(Operation.replaceAt(line!!.fromChar + idx, "//", "#", textLength))
          // indexOfAny gives the earliest key position; when compileOnly and compileOnlyApi both
          // match there, impVal below still reads the full name up to '('.
          val impKw = lineText?.indexOfAny(prefixToSuffixMapper.keys) ?: -1

          if (impKw < 0) {
            val firstDash = lineText?.indexOf('-')
            // For a comment-only line such as `- // x`, the dash is deleted only when it comes
            // before the `//` with nothing but blanks between.
            if (firstDash != null && firstDash > 0 && firstDash < idx) {
              //format was '- //implementation'
              val emptyStringBetweenDashAndComment = lineText!!.substring(firstDash + 1, idx)
              if (emptyStringBetweenDashAndComment.isBlank()) {
                allEdits.add(Operation.deleteAt(line!!.fromChar + firstDash, "-", textLength))
              }

            }
            line = line?.nextOrNull()
            lineText = line?.toString()
            continue
          }

          val comment = StringBuilder()
          val workingArray = lineText!!.toCharArray()
          // Walks left from the keyword, collecting the whitespace run directly before it.
          var i = impKw - 1
          while (i >= 0 && workingArray[i].isWhitespace()) {
            comment.insert(comment.length, workingArray[i])
            i--
          }
          val impVal = lineText.substring(impKw, lineText.indexOf('('))
          // Deletes all but one of those whitespace chars, plus the keyword and `("`; e.g. `
          // implementation("a:b:1")` loses three spaces and `implementation("`, leaving one space
          // before a:b:1.
          allEdits.add(Operation.deleteAt(line!!.fromChar + impKw - (if (comment.isEmpty()) 0 else comment.length - 1), (if (comment.isEmpty()) "" else comment.substring(1)) + impVal + "(\"", textLength))
          // When the closing `")` exists after the keyword it is removed, and for scoped keys `:
          // <scope>` goes at the same offset, so compileOnly("x:y:2") ends as x:y:2: compile-only.
          val end = lineText.indexOf("\")", impKw)
          if (end >= 0) {
            // remove ")
            allEdits.add(Operation.deleteAt(line!!.fromChar + end, "\")", textLength))
            prefixToSuffixMapper[impVal]?.let { newDep ->
              if (newDep.isNotEmpty()) {
                // append ': <scope>' after the dependency
                allEdits.add(Operation.insertAt(line!!.fromChar + end, ": " + newDep, textLength))
              }
            }
          }
          line = line!!.nextOrNull()
          lineText = line?.toString()
        }

        // Nothing is written when no line produced an edit; otherwise all edits are composed into
        // one edit inside a single mutate call.
        if (allEdits.isNotEmpty()) {
          eid.mutate(dbEditor.changeScope) {
            edit(allEdits.composeAll())
          }
        }
      }
    }
  }
}
