/*
 * Builds a debug tool view in the right panel that shows, for the open editor, each AI completion
 * provider that handles the document's language. CompletionInvocationView first resolves the
 * editor and the matching providers, and shows a one-line message when either is missing. It then
 * collects completion context at the primary caret and passes it, together with the providers, to
 * a scrolling body. AiCompletionProviderControls renders one provider as nested Sections, and
 * Section applies the title style and spacing of a SectionLevel.
 */
package fleet.aiCompletion.frontend.debug

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entity

import fleet.aiCompletion.frontend.AiCompletionData
import fleet.aiCompletion.frontend.AiCompletionProviderEntity
import fleet.aiCompletion.frontend.collectContext
import fleet.common.document.languageId
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextSpec
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.multiCaret
import fleet.frontend.lang.syntaxes
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.navigation.common.api.ViewTypeId
import fleet.util.openmap.BoundedOpenMap

import kotlinx.serialization.builtins.serializer

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.ThemeKey
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

internal val SPACE: Dp = 12.dp
private val MEDIUM: Dp = SPACE * 2
/**
 * Derived from MEDIUM, so it is 24dp * 16 / 9, about 42.67dp.
 */
private val LARGE: Dp = (MEDIUM * 16) / 9

/**
 * How prominent a section of the invocation view is: the style of its title, the gap between the title and
 * its body, and the gap after the section.
 */
private enum class SectionLevel(val textStyleKey: ThemeKey<TextSpec>, val innerSpacer: Dp, val outerSpacer: Dp) {
  Large(TextStyleKeys.header2SemiBold, SPACE, LARGE),
  Medium(TextStyleKeys.header3SemiBold, SPACE, MEDIUM),
}

/**
 * Parameterised by Unit, so the view carries no state of its own; registration serialises it with
 * Unit.serializer().
 */
val AiCompletionInvocationViewTypeId: ViewTypeId<Unit> = ViewTypeId("ai-completion-invocation")

/** [AiCompletionInvocationViewTypeId] under the name the history panel uses. */
val aiCompletionInvocationViewTypeId: ViewTypeId<Unit>
  /**
   * Both top-level getters would otherwise compile to the same JVM method name, so this one is
   * renamed.
   */
  @JvmName("aiCompletionInvocationViewTypeIdAlias") get() = AiCompletionInvocationViewTypeId

/**
 * Registration runs in order: first the settings entity is created, then the view type is declared
 * with its name, position and opener.
 */
fun ContributionScope.registerCompletionInvocationView(pluginScope: PluginScope) {
    AiCompletionSettingsEntity.new()

    viewType(
      AiCompletionInvocationViewTypeId,
      Unit.serializer(),
      {
          displayName = "AI Completion Invocation"
          defaultPosition = ToolPosition.RightPanel
          defaultLocation(AiCompletionInvocationViewRegisterCompletionInvocationViewClosure1x1)
          // The opener receives this builder and the plugin scope given to registration.
          Open(AiCompletionInvocationViewRegisterCompletionInvocationViewClosure1x2(this, pluginScope))
      }
    )
}

@Composable
internal fun ElnoviaContext.CompletionInvocationView(pluginScope: PluginScope) {
    // With no editor there is nothing to inspect, so the view shows only a message.
    val editor = memo(AiCompletionInvocationViewCompletionInvocationViewEditorClosure)
    if (editor == null) {
        UiText("No editor is open")
        return
    }
    val language = memo { editor.document.languageId }
    // Only providers whose applicableForLanguage accepts the document's language are kept, then
    // they are sorted by the supplied comparator.
    val providers = memo {
        AiCompletionProviderEntity.all()
            .filter { it.provider.applicableForLanguage(language) }
            .sortedWith(AiCompletionInvocationViewCompletionInvocationViewProvidersInvokeInlinedSortedByClosure1x1())
    }
    if (providers.isEmpty()) {
        UiText("No AI completion providers found for language $language")
        return
    }
    // This scope comes from the composition and is passed to the header beside the pluginScope
    // parameter.
    val plugin = LocalPluginScope.current


    Column(Modifier.padding(horizontal = MEDIUM).focusGroup()) {
        Column(Modifier.padding(vertical = MEDIUM), content = AiCompletionInvocationViewCompletionInvocationViewClosure1x1(pluginScope, editor, plugin, providers))

        // This is not memoised, so the context is collected again each time this body recomposes.
        // The AST argument is null when the document has no syntax or its first syntax has no AST
        // ready yet.
        val data = collectContext(editor, editor.multiCaret.primaryCaret.offset, editor.document.syntaxes?.firstOrNull()?.actualAstIfReady)
        horizontalSeparator(Modifier.fillMaxWidth())

        scroll(ScrollDirection.VERTICAL, content = AiCompletionInvocationViewCompletionInvocationViewClosure1x2(providers, pluginScope, data))
    }
}

@Composable
internal fun ElnoviaContext.AiCompletionProviderControls(
    pluginScope: PluginScope,
    providerEntity: AiCompletionProviderEntity,
    data: BoundedOpenMap<AiCompletionData, Any>
) {
    // Throws when no settings entity references this provider, so every listed provider needs one.
    val providerSettings = entity(AiCompletionProviderSettingsEntity.completionProviderAttr, providerEntity)!!
    Spacer(Modifier.height(LARGE))
    Section(providerEntity.provider.name, SectionLevel.Large) {
        Section("Applicability", SectionLevel.Medium, body = AiCompletionInvocationViewAiCompletionProviderControlsClosure1x1(providerEntity, data, providerSettings, pluginScope))

        // The Context section appears only for providers whose settings define context settings.
        if (providerSettings.contextSettings != null) {
            Section("Context", SectionLevel.Medium, body = AiCompletionInvocationViewAiCompletionProviderControlsClosure1x2(providerSettings, pluginScope, providerEntity))
        }
        // This is marked last, so no outer spacer follows it inside the provider's section.
        Section("Mocking", SectionLevel.Medium, isLast = true, body = AiCompletionInvocationViewAiCompletionProviderControlsClosure1x3(providerSettings, pluginScope))
    }
}

@Composable
private fun ElnoviaContext.Section(
    name: String,
    level: SectionLevel,
    isLast: Boolean = false,
    body: @Composable ElnoviaContext.() -> Unit
) {
    UiText(name, styleKey = level.textStyleKey)
    Spacer(Modifier.height(level.innerSpacer))
    body()
    // This trailing gap is what separates sibling sections; it is left out for the last one.
    if (!isLast) {
        Spacer(Modifier.height(level.outerSpacer))
    }
}
