/*
 * Registers the AI assistant's account and licensing actions with the frontend action system, and
 * builds the separate log-in-or-register action. Three of the actions only open an external web
 * page through the window manager taken from the action's data context. License activation instead
 * brings up an AI chat view in the current window. Each action calls allowSupervisor before it
 * declares its requirements and callback.
 */
package fleet.ai.frontend.auth

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
import fleet.ai.frontend.AiActions
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatLocation
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.aiChatViewType
import fleet.ai.frontend.api.internal.messages
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeEntity
import fleet.frontend.navigation.navigate
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.CommonDataKeys
import elnovia.model.buildAction
import elnovia.model.Action
import elnovia.windowManagement.extensions.openUrl

/**
 * The trigger and name come from AiActions.LogInOrRegister, and its behaviour lives in a separate
 * closure object rather than in the actions block below.
 */
fun loginOrRegisterAction(): Action = buildAction(AiActions.LogInOrRegister.trigger, AiActions.LogInOrRegister.name, AuthenticationActionsLoginOrRegisterActionClosure)

internal fun ContributionScope.authenticationActions(pluginScope: PluginScope) {
  actions {
    action(AuthenticationActionIds.getProLicense, "Get Vendor AI Pro…") {
      allowSupervisor()
      // The requirement is declared when the action is built, but its value is read only when the
      // callback runs.
      val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
      callback {
        windowManager.value.openUrl("https://www.vendor.example/shop/buy?item=P:N:AIP")
      }
    }
    action(AuthenticationActionIds.activateLicense, "Activate AI License…") {
      allowSupervisor()
      val windowRequirement = required(FleetDataKeys.window)
      callback {
        val window = windowRequirement.value
        // The lookup and the UI change run in a saga launched on pluginScope, so the callback
        // returns before any view is shown.
        pluginScope.saga {
          // This throws if no view type entity is registered for aiChatViewType.
          val aiChatViewTypeEntity = ViewTypeEntity.byId(aiChatViewType)!!
          // reuse a chat view in this window whose chat has no messages yet
          val toolWithEmptyChat = lookup(ViewEntity<*>::viewType, aiChatViewTypeEntity).firstOrNull { viewEntity ->
            if (viewEntity.window() != window) return@firstOrNull false
            // The cast assumes every view of this type keeps an AiChatLocation as its state. A
            // view with a null chatId, or whose chat entity is not found, is skipped.
            val aiChatLocation = viewEntity.stateGetter() as AiChatLocation
            val chatId = aiChatLocation.chatId ?: return@firstOrNull false
            chatId.byUidOrNull<AiChatEntity>()?.messages()?.isEmpty() ?: false
          }
          if (toolWithEmptyChat != null) {
            change {
              // The view or window may have been removed between the lookup and this transaction,
              // so both are checked again. If either is gone, nothing is shown and no new chat is
              // opened.
              if (toolWithEmptyChat.exists() && window.exists()) {
                show(toolWithEmptyChat, ShowOpts(focus = true, dedicateWindow = window))
              }
            }
          }
          else { // open a new chat view in this window
            // A null chatId asks for a new chat. Unlike the reuse path above, this call does not
            // request focus.
            navigate(aiChatViewType, AiChatLocation(chatId = null, source = AiChatSource.User, type = AiChatType.Default), ShowOpts(dedicateWindow = window))
          }
        }
      }
    }
    action(AuthenticationActionIds.contactSupport, "Contact Support…") {
      allowSupervisor()
      val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
      callback {
        windowManager.value.openUrl("https://fleet-support.vendor.example/hc/en-us/requests/new?ticket_form_id=6968654445330")
      }
    }
    action(AuthenticationActionIds.requestLimitsIncrease, "Contact Support…") {
      allowSupervisor()
      val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
      callback {
        windowManager.value.openUrl("http://go.vendor.example/ai-assistant/limit-reached")
      }
    }
  }
}
