/*
 * Declares the rust-analyzer configuration keys with their default values and turns the values in
 * effect for a file into a nested map. The table below maps each full dotted key name to a
 * SettingsKey, whose default value also fixes that key's value type. settingsAsMap walks that
 * table in declaration order and queries each key for the given FileAddress. It drops every value
 * equal to the key's default, then nests each remaining value under its key parts, leaving out the
 * leading "rust-analyzer" part. The result holds only settings that differ from their defaults and
 * is empty when none do.
 */
package fleet.rust.common

import fleet.api.FileAddress
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.util.EnumSet
import fleet.util.enumSetOf
import kotlinx.serialization.json.JsonElement

/**
 * One shared EnumSet holding only SettingsLocation.PROJECT, passed as the locations argument of
 * every key in the table below. Editing it changes that argument for all keys at once, and no key
 * in the table passes a different set.
 */
private val defaultSettingsLocations: EnumSet<SettingsLocation> = enumSetOf(SettingsLocation.PROJECT)

/**
 * Keyed by the full dotted name through associateBy, which keeps the list order, so settingsAsMap
 * visits keys in the order written here; if two entries shared a name, the later one would replace
 * the earlier. Each default's Kotlin type (Boolean, String, Int, List<String> or Map<String,
 * JsonElement>) fixes that key's type, and the out Any projection lets keys of mixed types share
 * one map. The defaults matter beyond documentation: settingsAsMap compares each queried value
 * against them to decide what to emit. Every name starts with "rust-analyzer.", which setIn strips
 * off, so that prefix must stay on any new key.
 */
val rustAnalyzerSettings: Map<String, SettingsKey<out Any>> = listOf(
  SettingsKey("rust-analyzer.assist.emitMustUse", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.assist.expressionFillDefault", "todo", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cachePriming.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cachePriming.numThreads", 0, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.autoreload", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.buildScripts.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.buildScripts.invocationLocation", "workspace",
              locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.buildScripts.invocationStrategy", "per_workspace",
              locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.buildScripts.overrideCommand", "", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.buildScripts.useRustcWrapper", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.extraArgs", emptyList<String>(), locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.extraEnv", emptyMap<String, JsonElement>(), locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.features", emptyList<String>(), locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.noDefaultFeatures", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.sysroot", "discover", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.sysrootSrc", "", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.target", "", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.cargo.unsetTest", listOf("core"), locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.checkOnSave", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.allTargets", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.command", "check", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.extraArgs", emptyList<String>(), locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.extraEnv", emptyMap<String, JsonElement>(), locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.features", "", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.invocationLocation", "workspace", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.invocationStrategy", "per_workspace", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.noDefaultFeatures", "", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.overrideCommand", "", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.check.targets", "", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.completion.autoimport.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.completion.autoself.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.completion.callable.snippets", "fill_arguments", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.completion.limit", 10000, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.completion.postfix.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.completion.privateEditable.enable", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.completion.snippets.custom", emptyMap<String, JsonElement>(),
              locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.diagnostics.disabled", emptyList<String>(), locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.diagnostics.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.diagnostics.experimental.enable", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.diagnostics.remapPrefix", emptyMap<String, JsonElement>(),
              locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.diagnostics.warningsAsHint", emptyList<String>(), locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.diagnostics.warningsAsInfo", emptyList<String>(), locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.files.excludeDirs", emptyList<String>(), locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.files.watcher", "client", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.highlightRelated.breakPoints.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.highlightRelated.closureCaptures.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.highlightRelated.exitPoints.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.highlightRelated.references.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.highlightRelated.yieldPoints.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.actions.debug.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.actions.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.actions.gotoTypeDef.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.actions.implementations.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.actions.references.enable", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.actions.run.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.documentation.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.documentation.keywords.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.hover.links.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.imports.granularity.enforce", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.imports.granularity.group", "crate", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.imports.group.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.imports.merge.glob", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.imports.prefer.no.std", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.imports.prefix", "plain", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.bindingModeHints.enable", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.chainingHints.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.closingBraceHints.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.closingBraceHints.minLines", 25, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.closureReturnTypeHints.enable", "never", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.closureStyle", "impl_fn", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.discriminantHints.enable", "never", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.expressionAdjustmentHints.enable", "never",
              locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.expressionAdjustmentHints.hideOutsideUnsafe", false,
              locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.expressionAdjustmentHints.mode", "prefix",
              locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.lifetimeElisionHints.enable", "never", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.lifetimeElisionHints.useParameterNames", false,
              locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.maxLength", 25, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.parameterHints.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.reborrowHints.enable", "never", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.renderColons", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.typeHints.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.typeHints.hideClosureInitialization", false,
              locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.inlayHints.typeHints.hideNamedConstructor", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.interpret.tests", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.joinLines.joinAssignments", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.joinLines.joinElseIf", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.joinLines.removeTrailingComma", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.joinLines.unwrapTrivialBlock", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.debug.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.forceCustomCommands", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.implementations.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.location", "above_name", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.references.adt.enable", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.references.enumVariant.enable", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.references.method.enable", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.references.trait.enable", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lens.run.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.linkedProjects", emptyList<String>(), locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lru.capacity", 128, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.lru.query.capacities", emptyMap<String, JsonElement>(),
              locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.notifications.cargoTomlNotFound", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.numThreads", 0, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.procMacro.attributes.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.procMacro.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.procMacro.ignored", emptyMap<String, JsonElement>(), locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.procMacro.server", "", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.references.excludeImports", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.runnables.command", "", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.runnables.extraArgs", emptyList<String>(), locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.rustc.source", "", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.rustfmt.extraArgs", emptyList<String>(), locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.rustfmt.overrideCommand", "", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.rustfmt.rangeFormatting.enable", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.semanticHighlighting.doc.comment.inject.enable", true,
              locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.semanticHighlighting.operator.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.semanticHighlighting.operator.specialization.enable", false,
              locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.semanticHighlighting.punctuation.enable", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.semanticHighlighting.punctuation.separate.macro.bang", false,
              locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.semanticHighlighting.punctuation.specialization.enable", false,
              locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.semanticHighlighting.strings.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.signatureInfo.detail", "full", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.signatureInfo.documentation.enable", true, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.typing.autoClosingAngleBrackets.enable", false, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.workspace.symbol.search.kind", "only_types", locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.workspace.symbol.search.limit", 128, locations = defaultSettingsLocations),
  SettingsKey("rust-analyzer.workspace.symbol.search.scope", "workspace", locations = defaultSettingsLocations),
).associateBy { it.key }

/**
 * Builds a tree of the settings for file address f that differ from their defaults. Each such
 * setting becomes a leaf reached through its dotted key parts. For example, if only
 * "rust-analyzer.cargo.features" is ["serde"] and "rust-analyzer.check.command" is "clippy", the
 * result is {cargo={features=[serde]}, check={command=clippy}}.
 */
fun settingsAsMap(f: FileAddress): Map<String, Any?> {
  // puts the value into a nested map, one level per dotted key part after the first
  fun setIn(result: MutableMap<String, Any?>, path: String, value: Any?) {
    // The first segment is always "rust-analyzer" in this table, so dropping it makes "cargo",
    // "check", "lens" and so on the top-level keys. For "rust-analyzer.lru.query.capacities" this
    // gives [lru, query, capacities].
    val keyparts = path.split(".").drop(1)
    // The final part becomes the leaf key holding the value; with the example above it is
    // "capacities". A path with no dot would leave keyparts empty, and last() would then throw
    // NoSuchElementException, so every key needs at least one dot after the prefix.
    val lastkey = keyparts.last()
    // res is a cursor that moves down one level per intermediate part, while result itself stays
    // the root that the caller returns.
    var res = result
    // Only the parts before the leaf are walked, so a two-part key such as cargo.target creates or
    // reuses just the "cargo" level.
    for (keypart in keyparts.dropLast(1)) {
      // computeIfAbsent returns the entry already stored for keypart, or stores and returns what
      // SettingsSettingsAsMapSetInClosure yields when the key is missing, so sibling keys such as
      // lens.enable and lens.debug.enable share one "lens" level. The cast requires that no key
      // name is both a leaf and a prefix of another key. Otherwise the stored leaf value would
      // reach this cast and fail with ClassCastException.
      res = res.computeIfAbsent(keypart, SettingsSettingsAsMapSetInClosure) as MutableMap<String, Any?>
    }
    // Assigning into the deepest level reached; a later call with the same full path would replace
    // this value rather than add a second one.
    res[lastkey] = value
  }

  // Starts empty; it only gains entries through setIn, so when every setting equals its default
  // the caller receives an empty map.
  val result = mutableMapOf<String, Any?>() // our resulting tree representation
  // The destructured key is the map key from associateBy, which equals setting.key, so the path
  // passed to setIn is the full dotted name including the "rust-analyzer" prefix.
  for ((key, setting) in rustAnalyzerSettings) {
    // Looks up the value this key has for file address f, and each key is queried once per call.
    val value = querySettingsKey(setting, f)

    // we only put in a changed value
    if (value != setting.defaultValue) {
      // The comparison uses equals, so a List or Map value that holds the same elements as its
      // empty default counts as unchanged and is skipped. A value that differs, including a
      // changed Int, Boolean or String, is nested under its key parts here.
      setIn(result, key, value)
    }
  }
  // The returned map mixes nested maps, which are created through computeIfAbsent, with leaf
  // values as returned by querySettingsKey. Its top level holds only the second key segments of
  // changed settings.
  return result
}
