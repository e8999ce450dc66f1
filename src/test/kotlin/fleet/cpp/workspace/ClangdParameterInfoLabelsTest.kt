package fleet.cpp.workspace

import fleet.compose.theme.keys.ThemeKeys
import fleet.kernel.ConstantDbContext
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.themes.DEFAULT_THEME
import fleet.themes.THEME_DEFAULT_LIGHT
import fleet.themes.loadFleetTheme
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.test.Test
import kotlin.test.assertEquals

class ClangdParameterInfoLabelsTest {
  // Parameter info inside add_twice( marked neither parameter: clangd sent the parameters' labels as strings, where the
  // first commit's LspParameterInfoApi takes a label given as offsets only, and the themes drew the marked one in the
  // colour of the rest.
  @Test
  fun `clangd is asked for parameter labels as offsets and the current parameter is drawn in a colour of its own`(): Unit = runBlocking {
    val kernel = Transactor()
    withContext(ConstantDbContext(kernel.lastKnownDb)) {
      val params = ClangdConfiguration(PluginScope(CppWorkspacePlugin, coroutineContext)).createInitializeParams(emptyList())
      assertEquals(true, params.capabilities.textDocument.signatureHelp?.signatureInformation?.parameterInformation?.labelOffsetSupport)
    }
    val plain = listOf(DEFAULT_THEME, THEME_DEFAULT_LIGHT).map(::loadFleetTheme)
      .filter { it[ThemeKeys.parameterInfoMatchText] == it[ThemeKeys.textPrimary] }
    assertEquals(0, plain.size, "themes that draw the current parameter as the rest")
  }
}
