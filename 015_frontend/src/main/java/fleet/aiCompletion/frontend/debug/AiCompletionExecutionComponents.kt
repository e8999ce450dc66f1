/*
 * Builds the tree nodes, list rows and row drawings for a debug view of AI completion executions,
 * each described by an AiCompletionExecutionMetadata. CompletionTreeItem makes one root node per
 * execution, and its children are built on demand from the response and from the call: Task
 * parameters, LLM chat messages, or nothing for a mocked call. Task parameters that hold JSON are
 * parsed into nested JsonElementTreeItem nodes, and other values become TaskParamTreeItem leaves.
 * The Decoration functions draw the rows from the colors, matcher and theme of the current
 * ElnoviaContext. withCopyAction wraps content with a copy entry in a context menu and, when
 * enabled, a Copy shortcut action.
 */
package fleet.aiCompletion.frontend.debug

import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import ai.grazie.model.llm.chat.v5.LLMChatSystemMessage
import ai.grazie.model.llm.chat.v5.LLMChatUserMessage
import ai.grazie.utils.attributes.Attributes
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.aiCompletion.frontend.debug.AiCompletionExecutionMetadata.Call.LLM
import fleet.aiCompletion.frontend.debug.AiCompletionExecutionMetadata.Call.Mocked
import fleet.aiCompletion.frontend.debug.AiCompletionExecutionMetadata.Call.Task
import fleet.aiCompletion.frontend.debug.AiCompletionExecutionMetadata.State.CANCELLED
import fleet.aiCompletion.frontend.debug.AiCompletionExecutionMetadata.State.COMPLETED
import fleet.aiCompletion.frontend.debug.AiCompletionExecutionMetadata.State.FAILED
import fleet.aiCompletion.frontend.debug.AiCompletionExecutionMetadata.State.IN_PROGRESS
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.components.modifiers.menu
import fleet.compose.theme.contrast
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.theme
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.util.Random
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.ThemeKey
import elnovia.model.buildAction
import elnovia.model.editorScheme
import elnovia.model.components.TreePath
import elnovia.model.components.editor.TextAttributesKey
import elnovia.ui.withModifier
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultConstrainingListCellModifier
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.defaultTreeItemEndPadding
import elnovia.ui.components.tree.defaultTreeItemStartPadding
import elnovia.ui.loop.localWindowManager

/**
 * Every child node carries the same metadata as its item, so any node in an execution's subtree
 * leads back to that execution.
 */
fun ReadScope.CompletionTreeItem(metadata: AiCompletionExecutionMetadata): TreeItem<Any> {
  // Children are computed only when the tree calls this function with its scope, so JSON parsing
  // and message flattening are deferred until then; the response leaf, when present, always comes
  // before the call-specific children.
  val children: (ReadScope) -> List<TreeItem<Any>> = { scope: ReadScope ->
    listOfNotNull(
      metadata.response?.let { scope.TaskParamTreeItem(metadata, "response", Attributes.Value.Text(it.toString())) }
    ) + when (val call = metadata.call) {
      is Mocked -> emptyList()
      is Task -> {
        // One child per parameter key; a key with no attribute yields a null value, which
        // TaskParamTreeItem shows as an unresolved attribute.
        call.params.keys.map { key ->
          when (val value = call.params.attributes[key]) {
            is Attributes.Value.Json -> {
              // The value's display text is parsed as JSON; unparseable text gives null, and the
              // resulting node then shows "Can't parse JSON" instead of failing.
              val jsonElement = tryParseJsonObject(value.display)
              scope.JsonElementTreeItem(
                anchor = metadata,
                key = key.fqdn,
                value = jsonElement
              )
            }
            else -> scope.TaskParamTreeItem(metadata, key.fqdn, value)
          }
        }
      }
      is LLM -> call.chat.messages.flatMap {
        // Each message becomes zero or more leaves; an assistant message yields up to three, with
        // its content only when non-null and the function name and content only when it has a
        // function call.
        when (it) {
          is LLMChatSystemMessage -> listOfNotNull(scope.TaskParamTreeItem(metadata, "system", Attributes.Value.Text(it.content)))
          is LLMChatUserMessage -> listOfNotNull(scope.TaskParamTreeItem(metadata, "user", Attributes.Value.Text(it.content)))
          is LLMChatAssistantMessage -> listOfNotNull(
            it.content?.let { scope.TaskParamTreeItem(metadata, "assistant", Attributes.Value.Text(it)) },
            it.functionCall?.let { scope.TaskParamTreeItem(metadata, "functionCall/name", Attributes.Value.Text(it.functionName)) },
            it.functionCall?.let { scope.TaskParamTreeItem(metadata, "functionCall/content", Attributes.Value.Text(it.content)) },
          )

          is LLMChatFunctionMessage -> listOfNotNull(
            scope.TaskParamTreeItem(metadata, "functionName", Attributes.Value.Text(it.functionName)),
            scope.TaskParamTreeItem(metadata, "functionResult", Attributes.Value.Text(it.content)),
          )
        }
      }
    }
  }
  // The node is keyed by its value (the root's is Unit) and holds the execution it belongs to.
  val treeItem: TreeItem<Any> = TreeItem(
    key = Unit,
    item = metadata,
    isBranch = metadata.response != null || when (val call = metadata.call) {
      is Mocked -> true
      is Task -> call.params.keys.isNotEmpty()
      is LLM -> true
    },
    children = children,
    render = AiCompletionExecutionComponentsCompletionTreeItemClosure,
  )

  return treeItem
}

/**
 * The metadata is both value and key, so list identity follows the metadata's equality.
 */
@Composable
fun ReadScope.CompletionListItem(metadata: AiCompletionExecutionMetadata): ListItem<Any> =
  ListItem(
    value = metadata,
    key = metadata,
    render = AiCompletionExecutionComponentsCompletionListItemClosure(metadata)
  )


/**
 * Draws one list row in order: file icon for the call address, local start time, timing, provider
 * name and state icon, with each text highlighted by the list's matcher.
 */
@Composable
fun ElnoviaContext.CompletionListItemDecoration(
  opts: ListItemOpts,
  metadata: AiCompletionExecutionMetadata,
) {
  // The opts passed in by the cell are ignored; the row's own opts decide the colors.
  val cellColors: @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors = { cell, _ ->
    cell.itemCellColors(opts)
  }

  defaultListCell(
    opts = opts,
    colors = cellColors,
    modifier = defaultConstrainingListCellModifier.fillMaxWidth()
  ) { colors ->
    val instant = Instant.ofEpochMilli(metadata.call.start.millis)
    // The start timestamp is shown as wall-clock time in the system zone, for example
    // 14:03:07.250, with no date.
    val localTime = LocalTime.ofInstant(instant, ZoneId.systemDefault())

    Icon(
      iconKey = fileIcon(metadata.call.address)
    )
    Spacer(modifier = Modifier.width(4.dp))

    UiText(
      text = buildStringWithMatcher(
        string = "$localTime ",
        matcher = opts.matcher,
        baseColor = colors.text
      ),
      textStyle = TextStyleKeys.default,
      trim = Trim.Middle
    )

    // A mocked call shows "(Mocked) " in place of timings; otherwise context 120 ms and response
    // 340 ms give "{120ms + 340ms} ", and with no response yet just "{120ms} ".
    val text =
      if (metadata.call is Mocked) "(Mocked) "
      else {
        val duration = "{${metadata.context.duration.millis}ms" + (metadata.response?.let {
          " + ${it.duration.millis}ms}"
        } ?: "}")
        "$duration "
      }

    UiText(
      text = buildStringWithMatcher(
        string = text,
        matcher = opts.matcher,
        baseColor = applyAlpha(colors.secondaryText, contrast = contrast)
      ),
      textStyle = TextStyleKeys.default,
      trim = Trim.Middle
    )

    // Prefixed with an em dash so the provider reads as a separate segment after the timing.
    val provider = metadata.call.completionProviderName
    UiText(
      text = buildStringWithMatcher(
        string = "— $provider ",
        matcher = opts.matcher,
        baseColor = colors.text
      ),
      textStyle = TextStyleKeys.default,
      trim = Trim.Middle
    )

    CompletionProgressIndicator(metadata)
  }
}

/**
 * Builds a leaf with a fresh random key on every call, so repeated labels such as several "user"
 * messages never share a key, and a rebuilt leaf gets a new key each time; speed search matches
 * the label, not the value.
 */
fun ReadScope.TaskParamTreeItem(anchor: Any, key: String, value: Attributes.Value?): TreeItem<Any> =
  TreeItem(
    key = Random.nextLong(),
    item = anchor,
    isBranch = false,
    speedSearchText = key,
    render = AiCompletionExecutionComponentsTaskParamTreeItemClosure(value, key)
  )

/**
 * Draws a leaf as label, separator, value type and value; a null value switches the row to error
 * color and the text "Unresolved attribute".
 */
@Composable
fun ElnoviaContext.TaskParamTreeItemDecoration(
  path: TreePath,
  opts: TreeItemOpts,
  key: String,
  value: Attributes.Value?,
) {
  TreeItemDecoration(
    path = path,
    opts = opts,
    colors = AiCompletionExecutionComponentsTaskParamTreeItemDecorationClosure,
    modifier = Modifier.padding(
      start = defaultTreeItemStartPadding(),
      end = defaultTreeItemEndPadding()
    ),
  ) { _, _, colors ->
    Icon(
      iconKey = if (value is Attributes.Value.Json) IconKeys.DebuggerNodes.variable
      else IconKeys.DebuggerNodes.primitive,
    )
    Spacer(modifier = Modifier.width(2.dp))

    // The error background color marks a missing attribute; it is used for the label and separator
    // too, so the whole row stands out.
    val textColor = if (value != null) colors.text
    else theme[ThemeKeys.backgroundError]

    UiText(
      text = buildStringWithMatcher(key, opts.matcher, baseColor = textColor),
      textStyle = TextStyleKeys.default,
      trim = Trim.Middle
    )

    UiText(
      text = buildStringWithMatcher(
        if (value != null) " = " else ": ",
        opts.matcher,
        baseColor = textColor
      ),
      textStyle = TextStyleKeys.default,
      trim = Trim.Middle,
    )

    if (value == null) {
      UiText(
        text = buildStringWithMatcher("Unresolved attribute", opts.matcher, baseColor = textColor),
        textStyle = TextStyleKeys.default,
        trim = Trim.Middle
      )
    }
    else {
      // The value's Kotlin class name appears in braces, for example "{Text} ", dimmed with the
      // secondary color.
      UiText(
        text = buildStringWithMatcher(
          string = "{${value::class.simpleName}} ",
          matcher = opts.matcher,
          baseColor = applyAlpha(colors.secondaryText, contrast = contrast)
        ),
        textStyle = TextStyleKeys.default,
        trim = Trim.Middle
      )

      val (textStyle, color) = getValueStyleAndColor(value)
      val display = value.display

      // Outer whitespace is trimmed and newlines are escaped so the value fits one line; a Text
      // value of "  a" newline "b " shows as "a\nb" inside quotes, while the tooltip keeps the
      // untouched display text.
      val informative = display
        .trim()
        .replace("\n", "\\n")
        .let {
          if (value is Attributes.Value.Text) "\"$it\"" else it
        }

      withTooltip(
        tooltipText = display,
        content = AiCompletionExecutionComponentsTaskParamTreeItemDecorationClosure2x1(opts, informative, textStyle, color),
      )
    }
  }
}

/**
 * The JSON element itself is the key, and a null element gets a random key; only a non-empty
 * object or array is a branch, so empty containers and primitives are leaves.
 */
fun ReadScope.JsonElementTreeItem(
  anchor: Any,
  key: String?,
  value: JsonElement?,
): TreeItem<Any> =
  TreeItem(
    key = value ?: Random.nextLong(),
    item = anchor,
    speedSearchText = key,
    isBranch = when (value) {
      is JsonObject -> !value.isEmpty()
      is JsonArray -> !value.isEmpty()
      else -> false
    },
    children = AiCompletionExecutionComponentsJsonElementTreeItemChildrenClosure(value, anchor),
    render = AiCompletionExecutionComponentsJsonElementTreeItemClosure(value, key)
  )

/**
 * Draws a JSON node: icon by element kind, key and separator only when a key is given, then the
 * type and JSON text, or "Can't parse JSON" when the element is null.
 */
@Composable
fun ElnoviaContext.JsonElementTreeItemDecoration(
  path: TreePath,
  opts: TreeItemOpts,
  key: String?,
  value: JsonElement?,
) {
  TreeItemDecoration(
    path = path,
    opts = opts,
    colors = AiCompletionExecutionComponentsJsonElementTreeItemDecorationClosure,
    modifier = Modifier.padding(
      start = defaultTreeItemStartPadding(),
      end = defaultTreeItemEndPadding()
    ),
  ) { _, _, colors ->
    when (value) {
      is JsonObject -> Icon(iconKey = IconKeys.DebuggerNodes.variable)
      is JsonArray -> Icon(iconKey = IconKeys.DebuggerNodes.variable)
      is JsonPrimitive -> Icon(iconKey = IconKeys.DebuggerNodes.primitive)
      else -> Icon(iconKey = IconKeys.error)
    }
    Spacer(modifier = Modifier.width(2.dp))

    val textColor = if (value != null) colors.text
    else theme[ThemeKeys.backgroundError]

    if (key != null) {
      UiText(
        text = buildStringWithMatcher(key, opts.matcher, baseColor = textColor),
        textStyle = TextStyleKeys.default,
        trim = Trim.Middle
      )

      UiText(
        text = buildStringWithMatcher(
          if (value != null) " = " else ": ",
          opts.matcher,
          baseColor = textColor
        ),
        textStyle = TextStyleKeys.default,
        trim = Trim.Middle,
      )
    }

    if (value != null) {
      // The runtime Java class name is used, so a primitive shows the name of its concrete class.
      UiText(
        text = buildStringWithMatcher(
          string = "{${value::class.java.simpleName}} ",
          matcher = opts.matcher,
          baseColor = applyAlpha(colors.secondaryText, contrast = contrast)
        ),
        textStyle = TextStyleKeys.default,
        trim = Trim.Middle
      )

      // Non-string primitives, such as numbers, booleans and JSON null, take the number style;
      // strings, objects and arrays take the string style.
      val (textStyle, color) = when {
        value is JsonPrimitive && !value.isString -> getElnoviaStyleAndColor(editorScheme.number)
        else -> getElnoviaStyleAndColor(editorScheme.string)
      }
      // toString gives JSON text, so a string primitive is shown quoted and escaped, and an object
      // is shown as its full serialized form.
      val display = value.toString()

      val informative = display
        .trim()
        .replace("\n", "\\n")

      withTooltip(
        tooltipText = display,
        content = AiCompletionExecutionComponentsJsonElementTreeItemDecorationClosure2x1(opts, informative, textStyle, color),
      )
    }
    else {
      UiText(
        text = buildStringWithMatcher("Can't parse JSON", opts.matcher, baseColor = textColor),
        textStyle = TextStyleKeys.default,
        trim = Trim.Middle
      )
    }
  }
}

/**
 * Each of the four states maps to its own tooltip text and icon content.
 */
@Composable
fun ElnoviaContext.CompletionProgressIndicator(metadata: AiCompletionExecutionMetadata) {
  when (metadata.state) {
    IN_PROGRESS ->
      withTooltip("In Progress", content = AiCompletionExecutionComponentsCompletionProgressIndicatorClosure)

    COMPLETED ->
      withTooltip("Completed", content = AiCompletionExecutionComponentsCompletionProgressIndicatorClosure2)

    FAILED ->
      withTooltip("Failed", content = AiCompletionExecutionComponentsCompletionProgressIndicatorClosure3)

    CANCELLED ->
      withTooltip("Cancelled", content = AiCompletionExecutionComponentsCompletionProgressIndicatorClosure4)
  }
}

/**
 * Resolves editor text attributes into a text style and color: italic wins over bold, both bold
 * and semibold map to semibold, and no font modifier means the default style.
 */
@Composable
private fun ElnoviaContext.getElnoviaStyleAndColor(textAttrsKey: TextAttributesKey): Pair<ThemeKey<TextSpec>, Color> {
  val attrs = theme.textAttrs(textAttrsKey)

  val styleKey = attrs.fontModifier?.let {
    if (it.italic) TextStyleKeys.defaultItalic
    else if (it.bold) TextStyleKeys.defaultSemiBold
    else if (it.semiBold) TextStyleKeys.defaultSemiBold
    else TextStyleKeys.default
  } ?: TextStyleKeys.default
  // A missing foreground color falls back to the primary text color, and either way alpha is
  // adjusted for the current contrast setting.
  val adjustedColor = applyAlpha(
    color = attrs.foregroundColor ?: theme[ThemeKeys.textPrimary],
    contrast = contrast
  )

  return styleKey to adjustedColor
}

/**
 * The when is exhaustive over the value kinds: booleans use the boolean style, numbers the number
 * style, and bytes, JSON and text share the string style.
 */
@Composable
private fun ElnoviaContext.getValueStyleAndColor(value: Attributes.Value): Pair<ThemeKey<TextSpec>, Color> =
  when (value) {
    is Attributes.Value.Bool -> getElnoviaStyleAndColor(editorScheme.boolean)

    is Attributes.Value.Double,
    is Attributes.Value.Long,
    -> getElnoviaStyleAndColor(editorScheme.number)

    is Attributes.Value.Bytes,
    is Attributes.Value.Json,
    is Attributes.Value.Text,
    -> getElnoviaStyleAndColor(editorScheme.string)
  }


/**
 * A single Json instance set up once by its builder closure; being private to this file, it is
 * used only by tryParseJsonObject.
 */
private val lenientJson: Json = Json(builderAction = AiCompletionExecutionComponentsLenientJsonClosure)

// Returns null when the input isn't valid JSON
private fun tryParseJsonObject(input: String): JsonElement? =
  kotlin.runCatching {
    // Any JSON value is returned, not only objects, so arrays and primitives come back as well;
    // runCatching turns every thrown error into null.
    lenientJson.parseToJsonElement(input)
  }.getOrNull()

/**
 * Attaches a copy command to content; with null text the content is drawn as is, with no menu or
 * action.
 */
@Composable
internal fun ElnoviaContext.withCopyAction(
  name: String,
  text: String?,
  enabled: Boolean,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  if (text == null) return content(this)
  // The window manager and plugin scope are read here in the composable context, because the
  // callbacks below need them after composition.
  val windowManager = getCurrent(localWindowManager)
  val pluginScope = getCurrent(localPluginScope)

  // enabled controls only the context action with the Copy shortcut; the menu item below is added
  // whether or not it is enabled.
  val modifier: Modifier = if (enabled) {
    Modifier.contextActions(
      buildAction(ActionId("ai-completion-history-tree/copy"), name) {
        shortcut(CommonTrigger.Copy)

        callback(AiCompletionExecutionComponentsWithCopyActionClosure1x1x1(windowManager, text))
      }
    )
  }
  else Modifier

  withModifier(
    modifier = modifier.menu {
      // The menu holds a single Copy entry that shows the Copy shortcut and runs a callback that
      // captures the same window manager and text.
      listOf(
        MenuItem.Action(
          name,
          shortcut = triggerToShortcut(CommonTrigger.Copy),
          callback = AiCompletionExecutionComponentsWithCopyActionClosure2x1(pluginScope, windowManager, text),
        )
      )
    },
  ) {
    content(this)
  }
}
