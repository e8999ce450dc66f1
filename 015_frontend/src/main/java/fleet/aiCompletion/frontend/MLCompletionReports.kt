/*
 * Defines the "ml" usage-statistics event group for completions and logs, for each reported
 * completion, the caret's surroundings in the file together with the outcome and the provider.
 * reportMLData is the entry point. It copies sixteen values from an AICompletionContext into one
 * vararg mlCompletionData event. When the context carries parent PSI class names, it then logs
 * them as a separate list event. registerMLCompletionEvents contributes both the group and the
 * custom validation rule that the class-name event refers to.
 */
package fleet.aiCompletion.frontend

import com.jetbrains.fus.reporting.schema.EventFields
import fleet.common.fus.customValidation
import fleet.common.fus.eventLogGroup
import fleet.common.log
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.FusApiKind
import fleet.frontend.actions.ActionsReports
import fleet.kernel.plugins.ContributionScope

@FusApi("completion")
object MLCompletionReports {

  /**
   * Both events below are registered on this group, and registerMLCompletionEvents hands it to
   * eventLogGroup by member reference.
   */
  internal val eventGroup = GroupEventDescriptor("ml")

  /**
   * Each string in the list is checked by the custom rule with id PSIClassNameValidator.RULE_ID.
   * registerMLCompletionEvents contributes that rule under the same id, so the two uses of the id
   * must stay equal.
   */
  val mlCompletionPsiClassRegistered = eventGroup.event(
    "mlCompletionPsiClassRegistered",
    FilterRules.allowAllIDs,
    "dataContextRules",
    StringListStringEventData { it.fromCustomRule(PSIClassNameValidator.RULE_ID) },
  )

  /**
   * The caller of reportMLData picks the constant, and it is sent in the outcome field of
   * mlCompletionData.
   */
  enum class CompletionOutcome {
    EmptyResponse, UserAccepted, UserDeclined
  }

  /**
   * Each field object below is declared in mlCompletionData and also filled in reportMLData. A new
   * field has to be added in both places, using the same instance.
   */
  private val outcomeField = EventFields.Enum("outcome", CompletionOutcome::class.java, "What became of the completion")
  private val providerField = EventFields.Enum("provider", AiCompletionReports.CompletionProvider::class.java, "Provider")
  private val lineNumberField = EventFields.Long("line_number")
  private val columnNumberField = EventFields.Long("column_number")
  private val symbolsBeforeCaretField = EventFields.Long("symbols_in_line_before_caret")
  private val symbolsAfterCaretField = EventFields.Long("symbols_in_line_after_caret")
  private val whiteSpaceBeforeCaretField = EventFields.Boolean("is_white_space_before_caret")
  private val whiteSpaceAfterCaretField = EventFields.Boolean("is_white_space_after_caret")
  /**
   * These two enum fields hold LineCharacteristics.CharCategory values, filled from the context's
   * nonSpaceSymbolBeforeCaret and nonSpaceSymbolAfterCaret.
   */
  private val symbolBeforeCaretField = EventFields.Enum("non_space_symbol_before_caret", LineCharacteristics.CharCategory::class.java)
  private val symbolAfterCaretField = EventFields.Enum("non_space_symbol_after_caret", LineCharacteristics.CharCategory::class.java)
  private val previousEmptyLinesField = EventFields.Long("previous_empty_lines_count")
  private val previousNonEmptyLineLengthField = EventFields.Long("previous_non_empty_line_length")
  private val followingEmptyLinesField = EventFields.Long("following_empty_lines_count")
  private val followingNonEmptyLineLengthField = EventFields.Long("following_non_empty_line_length")
  private val fileLinesCountField = EventFields.Long("file_lines_count")

  /**
   * Sixteen fields are declared here, and reportMLData supplies all sixteen in the same order.
   */
  val mlCompletionData = eventGroup.registerVarargEvent(
    "mlCompletionData", "Caret context of a completion and its outcome",
    outcomeField, providerField, ActionsReports.FieldsDescriptor.languageIdField,
    lineNumberField, columnNumberField, symbolsBeforeCaretField, symbolsAfterCaretField,
    whiteSpaceBeforeCaretField, whiteSpaceAfterCaretField, symbolBeforeCaretField, symbolAfterCaretField,
    previousEmptyLinesField, previousNonEmptyLineLengthField, followingEmptyLinesField,
    followingNonEmptyLineLengthField, fileLinesCountField,
  )

  /**
   * Logs the caret-context event first. The class-name event follows only when the context has a
   * class list.
   */
  fun reportMLData(outcome: CompletionOutcome, provider: AiCompletionReports.CompletionProvider, context: AICompletionContext) {
    mlCompletionData.logVararg(
      FieldValue(outcomeField, outcome),
      FieldValue(providerField, provider),
      FieldValue(ActionsReports.FieldsDescriptor.languageIdField, context.languageId),
      FieldValue(lineNumberField, context.lineNumber),
      FieldValue(columnNumberField, context.columnNumber),
      FieldValue(symbolsBeforeCaretField, context.symbolsInLineBeforeCaret),
      FieldValue(symbolsAfterCaretField, context.symbolsInLineAfterCaret),
      FieldValue(whiteSpaceBeforeCaretField, context.isWhiteSpaceBeforeCaret),
      FieldValue(whiteSpaceAfterCaretField, context.isWhiteSpaceAfterCaret),
      FieldValue(symbolBeforeCaretField, context.nonSpaceSymbolBeforeCaret),
      FieldValue(symbolAfterCaretField, context.nonSpaceSymbolAfterCaret),
      FieldValue(previousEmptyLinesField, context.previousEmptyLinesCount),
      FieldValue(previousNonEmptyLineLengthField, context.previousNonEmptyLineLength),
      FieldValue(followingEmptyLinesField, context.followingEmptyLinesCount),
      FieldValue(followingNonEmptyLineLengthField, context.followingNonEmptyLineLength),
      FieldValue(fileLinesCountField, context.fileLinesCount),
    )
    // A null list skips the second event entirely, but an empty list is still logged.
    context.parentsPsiClasses?.let { mlCompletionPsiClassRegistered.log(it) }
  }
}

fun ContributionScope.registerMLCompletionEvents() {
  // Registers the group as a main group, reading it through the internal eventGroup property.
  eventLogGroup(MLCompletionReports::eventGroup, FusApiKind.Main)
  // Supplies the validator constructor as the factory for the rule that
  // mlCompletionPsiClassRegistered names.
  customValidation(PSIClassNameValidator.RULE_ID, ::PSIClassNameValidator)
}
