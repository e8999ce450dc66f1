/*
 * Declares the editor's rendering settings as settings keys, each registered in a shared list at
 * the moment it is created. Both helper overloads lead into one builder. That builder prefixes the
 * name, picks a schema and appends the key to the list. The overload for eager values only wraps
 * its value with lazyOf first. Registration runs inside the property initializers, so the list
 * fills in declaration order when the object is first initialized. allKeys must stay above every
 * key property, because object initializers run top to bottom and the list must exist before the
 * first key is added.
 */
package fleet.frontend.editor

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.schema.common.Schema
import fleet.util.EnumSet
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import elnovia.model.components.editor.RenderLineNumbers
import elnovia.model.components.editor.RenderWhitespace
import elnovia.ui.components.editor.CaretRenderers

object EditorRenderingSettingsKeys {
  /**
   * Backing list that only the builder overload appends to, one entry per key property.
   */
  private val allKeys = mutableListOf<SettingsKey<*>>()

  /**
   * Returns the same list instance, typed as read-only and not copied, so callers see every key in
   * declaration order.
   */
  val editorRenderingSettingsKeys: List<SettingsKey<*>>
    get() = allKeys

  /**
   * Overload for defaults known up front: it wraps defaultValue in an already-initialized Lazy and
   * delegates. Like its sibling, it stores keys at LOCAL only unless locations is passed.
   */
  private inline fun <reified T> editorRenderingKey(
    name: String,
    defaultValue: T,
    kSerializer: KSerializer<T>,
    locations: EnumSet<SettingsLocation> = EnumSet.of(SettingsLocation.LOCAL),
    lazySchema: Lazy<Schema>? = null,
  ): SettingsKey<T> {
    return editorRenderingKey(name, lazyOf(defaultValue), kSerializer, locations, lazySchema)
  }

  /**
   * T is reified because the fallback schema is generated per type through
   * editorRenderingSchema<T>.
   */
  private inline fun <reified T> editorRenderingKey(
    name: String,
    defaultLazyValue: Lazy<T>,
    kSerializer: KSerializer<T>,
    locations: EnumSet<SettingsLocation> = EnumSet.of(SettingsLocation.LOCAL),
    lazySchema: Lazy<Schema>? = null,
  ): SettingsKey<T> {
    // An explicit schema wins; otherwise one is derived from the type and the lazy default, and
    // nothing is computed until the schema is first read.
    val lazySchema = lazySchema ?: lazy { editorRenderingSchema<T>(defaultLazyValue) }
    // The stored name is "editor." plus the given name, so "lineNumbers" becomes
    // "editor.lineNumbers".
    val key = SettingsKey("editor.${name}", defaultLazyValue, kSerializer, true, locations = locations, schema = lazySchema)
    // Side effect on purpose: each call registers its key, so any key built through this helper
    // shows up in editorRenderingSettingsKeys.
    allKeys += key
    return key
  }

  val lineNumbers = editorRenderingKey("lineNumbers", RenderLineNumbers.On, RenderLineNumbers.serializer())
  /**
   * The stored name comes from the string, not the property, so this key is saved as
   * "editor.showFileDetails" and changing the string changes which stored value is read.
   */
  val showStatusBar = editorRenderingKey("showFileDetails", true, Boolean.serializer())
  val showFileStatus = editorRenderingKey("showFileStatus", true, Boolean.serializer())
  val showFileIsLocked = editorRenderingKey("showFileIsLocked", true, Boolean.serializer())
  val showAutoImportWidget = editorRenderingKey("showAutoImportWidget", true, Boolean.serializer())
  val distractionFreeMode = editorRenderingKey("distractionFreeMode", false, Boolean.serializer())
  /**
   * The stored name differs from the property name here as well: "editor.invertedScrollDirection".
   */
  val scrollStartAtTheBottom = editorRenderingKey("invertedScrollDirection", false, Boolean.serializer())
  val showAiPrompt = editorRenderingKey("showAiPrompt", false, Boolean.serializer())
  val centerEditorHorizontally = editorRenderingKey("centerEditorHorizontally", false, Boolean.serializer())
  val showNavBar = editorRenderingKey("showNavBar", true, Boolean.serializer())
  /**
   * Stored as a plain String, so its allowed values come from the supplied schema and not from a
   * derived one.
   */
  val overscrollKind = editorRenderingKey("overscrollKind", "Fixed", String.serializer(), lazySchema = lazy { overscrollKindSchema() })
  val showFileTemplatesSuggestion = editorRenderingKey("showFileTemplatesSuggestion", true, Boolean.serializer())
  val showChooseLanguageSuggestion = editorRenderingKey("showChooseLanguageSuggestion", true, Boolean.serializer())
  val showFloatingDebugPanel = editorRenderingKey("showFloatingDebugPanel", false, Boolean.serializer())
  val showScrollbarMarks = editorRenderingKey("showScrollbarMarks", true, Boolean.serializer())
  val alwaysShowVerticalScrollbar = editorRenderingKey("alwaysShowVerticalScrollbar", true, Boolean.serializer())
  val alwaysShowHorizontalScrollbar = editorRenderingKey("alwaysShowHorizontalScrollbar", false, Boolean.serializer())
  val showBreakpoints = editorRenderingKey("showBreakpoints", true, Boolean.serializer())
  val showIoNotifications = editorRenderingKey("showIoNotifications", true, Boolean.serializer())
  val showFoldings = editorRenderingKey("showFoldings", true, Boolean.serializer())
  val showLineStatus = editorRenderingKey("showLineStatus", true, Boolean.serializer())
  val renderWhitespace = editorRenderingKey("renderWhitespace", RenderWhitespace.None, RenderWhitespace.serializer())
  /**
   * Uses the Lazy overload, so caretShapeDefault runs only when the default is first needed.
   */
  val caretShape = editorRenderingKey("caretShape", lazy { caretShapeDefault() }, CaretRenderers.serializer())
  val caretSmoothAnimation = editorRenderingKey("caretSmoothAnimation", false, Boolean.serializer())
  val hoverTooltipDelayMs = editorRenderingKey("hoverTooltipDelayMs", 500, Int.serializer())
  val lineSpacing = editorRenderingKey("lineSpacing", 1.7f, Float.serializer(), lazySchema = lazy { lineSpacingSchema() })
  val fontFamily = editorRenderingKey("fontFamily", "JetBrains Mono", String.serializer(), lazySchema = lazy { fontFamilySchema() })
  val fontSize = editorRenderingKey("fontSize", 13f, Float.serializer(), lazySchema = lazy { fontSizeSchema() })
  val fontWeight = editorRenderingKey("fontWeight", 400, Int.serializer(), lazySchema = lazy { fontWeightSchema() })
  val ligatures = editorRenderingKey("ligatures", true, Boolean.serializer())
  /**
   * The schema comes from FontFeaturesSetting and is not derived from the default value.
   */
  val fontFeatures = editorRenderingKey("fontFeatures", lazy { fontFeaturesDefault() }, FontFeaturesSetting.serializer(), lazySchema = FontFeaturesSetting.schema)
  val showVisualGuides = editorRenderingKey("showVisualGuides", true, Boolean.serializer())
  /**
   * One of two keys that may also be set per project, and it defaults to an empty list.
   */
  val guides = editorRenderingKey("guides", emptyList<Int>(), ListSerializer(Int.serializer()), locations = EnumSet.of(SettingsLocation.LOCAL, SettingsLocation.PROJECT))
  val guideToSoftWrapBy = editorRenderingKey("guideToSoftWrapBy", -1, Int.serializer(), locations = EnumSet.of(SettingsLocation.LOCAL, SettingsLocation.PROJECT))
  val caretBlinkingEnabled = editorRenderingKey("caretBlinkingEnabled", true, Boolean.serializer())
  val activeLineHighlightEnabled = editorRenderingKey("activeLineHighlightEnabled", true, Boolean.serializer())
  val showStickyLines = editorRenderingKey("showStickyLines", true, Boolean.serializer())
  /**
   * Public constants so that other code can refer to the same sticky-line defaults that the two
   * keys below use.
   */
  const val STICKY_LINES_MAX_COUNT = 5
  const val STICKY_LINES_EXTRA_SCROLL = 2
  val stickyLinesMaxCount = editorRenderingKey("stickyLinesMaxCount", STICKY_LINES_MAX_COUNT, Int.serializer())
  val stickyLinesExtraScroll = editorRenderingKey("stickyLinesExtraScroll", STICKY_LINES_EXTRA_SCROLL, Int.serializer())
  val showIndentGuides = editorRenderingKey("showIndentGuides", true, Boolean.serializer())
}
