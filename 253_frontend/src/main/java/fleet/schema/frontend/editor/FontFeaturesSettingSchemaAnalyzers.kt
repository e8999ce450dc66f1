/*
 * Validates font-feature setting strings from a settings document and returns editor highlights
 * for values that fail to parse. Each analyzer checks a string value and, on error, marks a range
 * inside its syntax node that skips the node's first and last character. The list-entry analyzer
 * splits an entry into a tag and a value and checks each part. A single-word entry is sent to the
 * Tag analyzer instead.
 */
package fleet.schema.frontend.editor

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.FontFeaturesSetting
import fleet.schema.common.IndependentSchemaDataAnalyzer
import fleet.schema.common.Schema
import fleet.schema.common.SchemaAnalysisHighlight
import fleet.schema.common.SchemaAnalysisResult
import fleet.schema.common.ValueSchema

object FontFeaturesSettingSchemaAnalyzers {
  object Tag : IndependentSchemaDataAnalyzer<String, SyntaxNode> {
    /**
     * Takes the parse failure from deserializeTag and highlights it with its message; a tag that
     * parses gives no highlights. For a node spanning offsets 10..17, the highlight covers 11..16.
     */
    override suspend fun analyze(value: String, node: SyntaxNode, fileAddress: FileAddress?): SchemaAnalysisResult =
      FontFeaturesSetting.deserializeTag(value).exceptionOrNull()?.let { exception ->
        SchemaAnalysisResult.singleHighlight(node.startOffset + 1L, node.endOffset - 1L, ValueSchema.UnexpectedValue(exception.message!!))
      } ?: SchemaAnalysisResult.NO_HIGHLIGHTS
  }

  object MapValueOnOffAlias : IndependentSchemaDataAnalyzer<String, SyntaxNode> {
    override suspend fun analyze(value: String, node: SyntaxNode, fileAddress: FileAddress?): SchemaAnalysisResult =
      when (value) {
        "on", "off" -> SchemaAnalysisResult.NO_HIGHLIGHTS
        else -> SchemaAnalysisResult.singleHighlight(node.startOffset + 1L,
                                                     node.endOffset - 1L,
                                                     ValueSchema.UnexpectedValue("Font feature value must be \"on\", \"off\", true, false, or an integer"))
      }
  }

  object ShorthandOrExplicitListEntry : IndependentSchemaDataAnalyzer<String, SyntaxNode> {
    override suspend fun analyze(value: String, node: SyntaxNode, fileAddress: FileAddress?): SchemaAnalysisResult {
      // Any whitespace character selects the explicit form, for example "liga 1"; without
      // whitespace the string goes to Tag.analyze.
      if (value.contains("\\s+".toRegex())) {
        // Explicit form: tag and value separated by whitespace
        return FontFeaturesSetting.List.Entry.Companion.ShorthandOrExplicit.splitTagAndValue(value).fold(onSuccess = { (tagRepresentation, valueRepresentation) ->
          SchemaAnalysisResult(listOfNotNull(FontFeaturesSetting.deserializeTag(tagRepresentation).exceptionOrNull()?.let { exception ->
            SchemaAnalysisHighlight(node.startOffset + 1L,
                                    node.startOffset + tagRepresentation.length + 1L,
                                    ValueSchema.UnexpectedValue(exception.message!!))
          }, FontFeaturesSetting.List.Entry.Companion.ShorthandOrExplicit.deserializeValue(valueRepresentation).exceptionOrNull()?.let { exception ->
            SchemaAnalysisHighlight(node.endOffset - valueRepresentation.length - 1L,
                                    node.endOffset - 1L,
                                    ValueSchema.UnexpectedValue(exception.message!!))
          }))
        }, onFailure = {
          SchemaAnalysisResult.singleHighlight(node.startOffset + 1L,
                                               node.endOffset - 1L,
                                               ValueSchema.UnexpectedValue(it.message!!))
        })
      }
      else return Tag.analyze(value, node, fileAddress)
    }
  }
}
