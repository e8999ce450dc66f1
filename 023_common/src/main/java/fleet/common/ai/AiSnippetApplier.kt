package fleet.common.ai

import fleet.common.settings.SettingsKey

/** The setting that turns on applying AI code snippets to editors; the AI plugin declares it. */
val aiSnippetApplier: SettingsKey<Boolean>
  get() = fleet.ai.frontend.settings.aiSnippetApplier
