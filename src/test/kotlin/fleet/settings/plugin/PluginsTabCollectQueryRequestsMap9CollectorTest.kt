package fleet.settings.plugin

import fleet.bundles.ResolvedPluginsConfig
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class PluginsTabCollectQueryRequestsMap9CollectorTest {
  private fun collected(builder: PluginManagementState.Builder): List<PluginManagementState> {
    val states = mutableListOf<PluginManagementState>()
    runBlocking { PluginsTabCollectQueryRequestsMap9Collector(FlowCollector { states.add(it) }).emit(builder) }
    return states
  }

  @Test
  fun `a builder still missing its configs passes nothing on`() {
    assertTrue(collected(PluginManagementState.Builder(query = "kotlin")).isEmpty())
  }

  @Test
  fun `a complete builder passes on the state it builds`() {
    val config = ResolvedPluginsConfig(emptyList())
    val states = collected(PluginManagementState.Builder(query = "kotlin", appliedConfig = config, workspaceConfig = config))
    assertEquals(listOf("kotlin"), states.map { it.query })
  }
}
