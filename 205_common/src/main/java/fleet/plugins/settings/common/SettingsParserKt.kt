/*
 * Turns settings text into a map from top-level keys to JSON elements, wrapped in a ParsingResult.
 * The String overload wraps its input as Text and delegates to the Text version, which parses,
 * decodes and reports failures as Fail.
 */
@file:JvmName("SettingsParserKt")

package fleet.plugins.settings.common

import andel.text.Text
import andel.text.charSequence

import fleet.ast.Parser
import fleet.common.settings.ParsingResult
import fleet.language.json.parser.jsonParser
import fleet.language.json.parser.SyntaxNodeDecoder
import fleet.language.json.parser.singleOrNull
import fleet.util.CancellationToken

import kotlinx.serialization.serializer
import kotlinx.serialization.json.JsonElement

fun parseJsonConfig(text: Text): ParsingResult {
    // Empty or whitespace-only text counts as valid and yields an empty map, so a blank settings
    // file never reaches the parser.
    if (text.view().charSequence().isBlank()) {
        return ParsingResult.Success(emptyMap())
    }

    try {
        // the document must consist of exactly one top-level JSON object
        val configMap: Map<String, JsonElement> = jsonParser.parse(text, cancellationToken = CancellationToken.NonCancellable)
            .root()
            .firstChild()
            ?.let { it.singleOrNull() }
            ?.let { serializer<Map<String, JsonElement>>().deserialize(SyntaxNodeDecoder(it, true)) }
            ?: throw IllegalArgumentException("Settings file should contain a single JSON object!")

        return ParsingResult.Success(configMap)
    }
    catch (e: IllegalArgumentException) {
        SettingsParser.log.warn(e) { "Could not parse config JSON structure" }

        return ParsingResult.Fail("Setting file content should be a correct JSON object. It should be fixed manually.")
    }
}

fun parseJsonConfig(text: String): ParsingResult {
    return parseJsonConfig(Text.fromString(text))
}
