package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import elnovia.model.Trigger

/** [triggerToShortcut] inside layout scopes and other places without a read scope. */
@Composable
@ReadOnlyComposable
fun triggerToShortcut(trigger: Trigger): String? = LocalTriggerShortcuts.current.shortcuts(trigger).firstOrNull()
