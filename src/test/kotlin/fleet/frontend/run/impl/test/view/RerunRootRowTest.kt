package fleet.frontend.run.impl.test.view

import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionManager
import elnovia.model.CommonDataKeys
import elnovia.model.ContextActionManager
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.model.buildActions
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.run.api.test.TestNodeType
import fleet.common.user.UserEntity
import fleet.compose.theme.components.MenuItem
import fleet.frontend.FrontendPlugin
import fleet.frontend.run.api.runConfigFromTab
import fleet.frontend.run.impl.RunPlugin
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.ui.triggers.RunActionId
import fleet.kernel.KernelContextElement
import fleet.kernel.StartupBarrier
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.workspace.run.api.test.createTestTree
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class RerunRootRowTest {
  // Rerun Selected Tests on a test tree's root row (a jest run's file row) ran nothing: the first commit's Rerun Test
  // hands a root row on (propagate) to the next action of its id, Run, which runs the configuration of the run tab.
  @Test
  fun `Rerun Selected Tests on the root row goes on to the run tab's Run`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(FrontendPlugin(), RunPlugin()))
    val task = RunTask("calc.test.js", CommandLineTask.TYPE, FileAddress(HostId(UID.random()), ProtocolPath.of("/root", Os.Linux)),
                       Json.encodeToJsonElement(CommandLineTask.serializer(), CommandLineTask("true", listOf())))
    val user = change {
      new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
    }
    val config = task.getOrCreateRunTaskConfiguration(null, user)
    val root = change { shared { createTestTree(TestNodeType.OTHER, RunNodeEntity("calc.test.js"), task) {}.root } }
    // the actions performed, by name; Run itself starts nothing here
    val performed = mutableListOf<String>()
    val manager = object : ActionManager {
      override fun performActionImpl(actionContext: ActionContext, triggers: Set<Trigger>): Pair<Propagate, Deferred<Unit>?> =
        ContextActionManager.performActionImpl(actionContext, triggers)
      override fun performActionImpl(actionContext: ActionContext, action: Action): Pair<Propagate, Deferred<Unit>?> {
        performed += action.defaultPresentation.name
        return if (action.defaultPresentation.name == "Run") Propagate.STOP to null
        else ContextActionManager.performActionImpl(actionContext, action)
      }
    }
    // the test tree's data and actions as TestTreeView gives them, in a run tab
    val context = buildActions { contextActionsForTaskTypes(findPluginScope(RunPlugin), emptySet()) }
      .fold(ActionContext().put(CommonDataKeys.actionManager, manager).put(runConfigFromTab, config)
              .put(SelectedTestNodes, listOf(root))) { c, action -> c.put(CommonDataKeys.contextActions, action) }
    asOf(transactor().lastKnownDb) {
      with<ReadScope, MenuItem.Action?>(ElnoviaContext.Root) { ActionMenuItem(RunActionId.RunInContext.id, context, "Rerun Selected Tests") }!!.choose(context)
    }
    assertEquals(listOf("Rerun Test", "Run"), performed)
    scope.coroutineContext[Job]!!.cancel()
  }
}
